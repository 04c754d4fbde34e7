package de.ixmevo;

import java.util.Stack;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import de.dranorex.gui.Screen;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.AppState;

/**
 * Das MIDlet: zeigt den Splash, laedt Einstellungen, Texte und Bilder,
 * zeigt den Such-Screen und startet die Update-Pruefung.
 */
public class EbayMain extends MIDlet
{
	/** das laufende MIDlet */
	static EbayMain instance = null;

	/** Parameter der Screens, zu denen "zurueck" fuehrt */
	public static Stack screenStack = new Stack();
	public static BaseScreen activeScreen = null;
	public static BaseScreen mainScreen = null;
	public static SearchResultsList currentList = null;

	public DisplayCanvas canvas = null;
	public Image radioOnImage = null, radioOffImage = null;
	public boolean interruptUser = false, updatePending = false;

	/** bekommt den Abbruch des Ladedialogs */
	SearchResultsList handler = null;

	private Timer timer = null;

	public EbayMain()
	{
		instance = this;
	}

	protected void startApp()
	{
		// The canvas exists once a start has finished, so a resume only shows it again and loads
		// nothing.
		if (canvas != null) {
			Display.getDisplay(this).setCurrent(canvas);
			return;
		}
		Screen.display = Display.getDisplay(this);
		// The locale attribute must exist and have at least three characters, since the splash
		// gets what follows the first three, lowercased.
		final SplashCanvas splash = new SplashCanvas(getAppProperty("Marketly-Locale").substring(3).toLowerCase(), this);
		Screen.display.setCurrent(splash);
		new Thread() {
			public void run() {
				try {
					// erst laden, wenn der Splash zu sehen ist
					for (int i = 0; i < 40 && Screen.display.getCurrent() != splash; i++)
						Thread.sleep(50);
					// Loading begins once the splash is current, or after at most 40 × 50 ms = 2
					// s.
					AppSettings.load(EbayMain.this);
					splash.setProgress(40);
					// AppSettings.load sets AppState.localeIndex, so the texts must be loaded
					// after it.
					Messages.load(AppState.localeIndex);
					splash.setProgress(70);
					radioOnImage = Image.createImage("/radio_on.png");
					radioOffImage = Image.createImage("/radio_off.png");
					splash.setProgress(100);
					// The canvas is created only after every resource has loaded, because startApp
					// takes a non-null canvas as a finished start.
					canvas = new DisplayCanvas();
					showScreen(1, null);
					timer = new Timer();
					// The first update check runs after 2 s, then every 300000 ms (5 minutes).
					timer.schedule(new UpdateCheckTask(EbayMain.this), 2000, 300000);
				}
				catch (Throwable t) {
					// Any failure while loading ends the MIDlet.
					t.printStackTrace();
					notifyDestroyed();
				}
			}
		}.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (timer != null)
			timer.cancel();
		// Closes a request that is still open, if any.
		cancelLoad();
	}

	/**
	 * Oeffnet den Screen mit der Id
	 */
	public void showScreen(int id, Object[] params)
	{
		switch (id) {
			case 13:
				showScreen(new DialogScreen(params));
				break;
			case 17:
				SearchResultsList list = new SearchResultsList(params);
				showScreen(list);
				// The list is shown first and then filled by a thread of its own.
				load(list);
				break;
			case 82:
				showScreen(new AdvancedSearchScreen(params));
				break;
			case 99:
				showScreen(new TermsOfUseScreen(params));
				break;
			default:
				// 1: die Suche; 0, 2, 3, 10 und 23 gibt es hier nicht, sie fuehren auch zur Suche
				mainScreen = new AdvancedSearchScreen(new Object[] {new Integer(1), AppSettings.lastKeyword,
					new Integer(0), new Integer(AppSettings.sortOption)});
				showScreen(mainScreen);
		}
	}

	public void showScreen(Screen screen)
	{
		if (screen instanceof BaseScreen)
			activeScreen = (BaseScreen) screen;
		// canvas is null until loading has finished, so calling this earlier throws.
		canvas.setScreen(screen);
		Screen.display.setCurrent(canvas);
	}

	/** Laedt die Ergebnisliste ausserhalb des Event-Threads */
	void load(final SearchResultsList list)
	{
		new Thread() {
			public void run() {
				list.loadSearchResults();
			}
		}.start();
	}

	public void setHandler(SearchResultsList handler)
	{
		this.handler = handler;
	}

	/** Schliesst die laufende Anfrage */
	public void cancelLoad()
	{
		// request is null when the handler has nothing running.
		if (handler != null && handler.request != null)
			handler.request.close();
	}
}
