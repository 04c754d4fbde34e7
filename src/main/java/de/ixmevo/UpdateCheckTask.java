/*
 * Timer task that, while holding AppSettings.connectionLock, asks the service for the alert count
 * and update state, then shows an update screen or a server message. Each run sends one HTTP
 * request, splits the first returned field on '|', and updates the active screen's alert count and
 * two AppSettings server values. If an update is reported, the stored version and update choice
 * decide whether UpdateScreen is shown; otherwise the second field may carry a message for screen
 * 13. Errors are dropped, except ServiceException code -142, which shows its message and marks the
 * subscription expired.
 */
package de.ixmevo;

import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.HttpRequest;
import de.ixmevo.misc.ServiceException;
import java.util.TimerTask;

/**
 * Hintergrund-Task, der die Message-Alerts abfragt und pr&uuml;ft,
 * ob ein Update der Anwendung verf&uuml;gbar ist.
 */
class UpdateCheckTask extends TimerTask {
    /** MIDlet */
    private EbayMain midlet = null;
    /** Boolean f&uuml;r verf&uuml;gbares Update */
    private boolean updateAvailable = false;
    /** Boolean f&uuml;r Zwangs-Update */
    private boolean forceUpdate = false;
    /** Update-Hinweis */
    private UpdateScreen updateAlert = null;
	private DialogScreen pendingDialog = null;
	/** HTTP-Verbindung */
	private HttpRequest connection = null;
	
	/**
	 * Default-Konstruktor dieser Klasse.
	 */
    public UpdateCheckTask(EbayMain midlet) {
		this.midlet = midlet;
	}
    
    /**
     * Kept across runs of the same task instance; alertShown limits update choice 1 to one update
     * screen per instance.
     */
    private boolean showUpdate = false;
    private boolean alertShown = false;
    
	/**
	 * Diese Methode führt den eigentlichen Lauf des Tasks durch.
     */
    public void run() {
    	if (midlet == null)
    		return;
    	
        synchronized (AppSettings.connectionLock) {
            try {				
                // If a connection is already open, the run throws at once and the catch ignores
                // it, so that run does nothing.
                if (AppSettings.connectionOpen)
                    throw new Exception("Connection already opened");

                HttpRequest request = new HttpRequest(AppSettings.serviceUrl + "getalertcount.do?"
                + "appid=" + AppSettings.appId + "&version="
                + AppSettings.version, true);
                // Held in the field so finally can close it however the run ends.
                connection = request;
                request.setCookie("Shop-Mobile-Client");
                    
        		request.connect(); 
				String[] fields1 = request.readFields();
				if (request.getStatus() == 0 && fields1.length > 0) {
                    // Example: "3|2.1|1|0|1|x" gives alert count 3, short version "2.1", update
                    // available, not forced, serverFlag true and serverInfo "x"; a missing or
                    // non-numeric part throws and the run ends silently in the catch.
                    String[] states = HttpRequest.splitString(fields1[0], '|');
                    // Aktualisieren der Message-Alerts
                    EbayMain.activeScreen.setAlertCount(Short.parseShort(states[0]));

                    String strUpdateVersion = "00.00.00";
                    String strUpdateVersionShort = states[1];
                    updateAvailable = (Integer.parseInt(states[2]) == 1);
                    forceUpdate = (Integer.parseInt(states[3]) == 1);
                    AppSettings.serverFlag = Integer.parseInt(states[4]) == 1;
                    AppSettings.serverInfo = states[5];


                    if (updateAvailable) {
                        showUpdate = false;

                        // For the version seen last time, choice 1 shows it only if this instance
                        // has not shown one yet, while choice 2 and any other choice keep it
                        // hidden; a different version is always shown.
                        if (AppSettings.lastUpdateVersion.equals(strUpdateVersionShort)) {
                            switch (AppSettings.savedUpdateChoice) {
                                case 1:
                                    if (!alertShown)
                                        showUpdate = true;
                                    else
                                        showUpdate = false;
                                    break;
                                case 2:
                                    showUpdate = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else
                            showUpdate = true;

                        if (showUpdate) {
                            // Recorded so later runs compare the next reported version against
                            // this one.
                            AppSettings.lastUpdateVersion = strUpdateVersionShort;
                            alertShown = true;

                            updateAlert = new UpdateScreen(forceUpdate
                                ? Messages.get("TEXT_UPDATE_TEXT_FORCE")
                                : Messages.get("TEXT_UPDATE_TEXT_SHOULD"), forceUpdate);


                            // Okay, wir unterbrechen den User jetzt mal
                            midlet.interruptUser = true;

                            // Laufende Aktion des aktuellen Screens abbrechen
                            if (midlet.canvas.getScreen() instanceof ResultListener)
                                    if (EbayMain.activeScreen!=null)
                                        if (EbayMain.activeScreen instanceof BaseScreen) {
                                            // Runs only when the canvas screen is a ResultListener
                                            // and the active screen is a BaseScreen; the busy and
                                            // loading flags and the state counter are cleared
                                            // together with the interrupt.
                                            EbayMain.activeScreen.interrupt();
                                            EbayMain.activeScreen.busy = false;
                                            EbayMain.activeScreen.loading = false;

                                            // Wert zurücksetzen
                                            AppSettings.stateCounter = 0;
                                        }


                            midlet.showScreen(updateAlert);
                        }

                    }
                    else {
                        // Reached when no update is reported; a message is shown only if the
                        // second field splits into at least four parts and the message part is not
                        // "-", and a missing second field throws into the catch.
                        String[] error = HttpRequest.splitString(fields1[1], '|');
                        if (error.length>=4) {
                            String title = error[0];
                            String subtitle = error[1];
                            String message = error[2];
                            int severity = 0;
                            try {
                                 // A non-numeric severity prints its stack trace and stays 0.
                                 severity = Integer.parseInt(error[3]);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }

                            if (!message.equals("-")) {
                                // Meldung des Servers anzeigen
                                if (midlet != null) {
                                    // The current canvas screen goes last in the parameters, after
                                    // a null entry.
                                    Object[] params = new Object[] {title, subtitle, message, new Integer(severity),
                                        null, midlet.canvas.getScreen()};
                                    midlet.showScreen(13,params);
                                }                                
                            }
                            
                        }
                    }

				}
			}
			catch (Throwable t) {
                if (t instanceof ServiceException) {
                    ServiceException e1 = (ServiceException)t;
                    // Only code -142 is handled: its title, subtitle, message and severity go to
                    // screen 13 and subscriptionExpired is set; every other error is dropped.
                    if (((ServiceException)t).getCode()==-142) {
                        Object[] params = new Object[] {e1.getTitle(), e1.getSubtitle(), e1.getMessage(),
                            new Integer(e1.getSeverity()), null, midlet.canvas.getScreen()};
                        midlet.showScreen(13,params);
                        AppSettings.subscriptionExpired = true;
                    }
                }
            }
            finally {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            }
        }
    }
}
