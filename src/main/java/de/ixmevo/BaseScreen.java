package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.dranorex.event.CommandListener2;
import de.dranorex.event.ItemEventListener;
import de.dranorex.event.ItemListener;
import de.dranorex.gui.Command2;
import de.dranorex.gui.GridPanel2;
import de.dranorex.gui.ListPanel;
import de.dranorex.gui.Screen;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.HttpRequest;
import de.ixmevo.misc.RecordStoreWrapper;
import de.ixmevo.misc.ServiceException;
import de.ixmevo.misc.WaitScreen;
import de.ixmevo.objects.Article;
import de.ixmevo.objects.Memo;

/**
 * Basis aller Screens der Anwendung: Schriften, Farben, Beschriftungen, Menue und Softkeys,
 * Lade- und Fehlerdialoge, Record Store, HTTP-Request und Ergebniszeilen.
 */
public class BaseScreen extends Screen implements ItemListener, CommandListener2
{
	/** Startfarbe der Verlaeufe */
	public static int gradientColor = 0x336699;

	protected EbayMain midlet = EbayMain.instance;

	protected Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected Font bodyFont = textFont;
	protected Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	protected Font italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);

	/** linker Rand und Breite des Inhalts */
	protected int itemMargin = 3;
	/**
	 * Screen.screenWidth is already set here, because the Screen constructor runs before these
	 * initializers. With 176 this gives 170.
	 */
	protected int contentWidth = Screen.screenWidth - 2 * itemMargin;

	protected int focusBorderColor = 0x3366CC;
	protected int focusGradientColor = 0xCCDDFF;

	protected String backCommand = Messages.get("CMD_BACK");
	protected String okCommand = Messages.get("CMD_OK");
	protected String clearLabel = Messages.get("CMD_CLEAR");
	protected String searchLabel = Messages.get("CMD_SEARCH");

	/** Ids: Optionsmenue (am rechten Softkey liegt dasselbe), Zeilen fuer Seite zurueck/vor und zurueck */
	protected int menuId = 1, extraMenuId = 1;
	protected int prevId = 3000, nextId = 3001, backId = 3002;

	protected int screenMode = 1;
	protected int pageSize = 0;

	public boolean busy = false, loading = false;
	protected boolean loaded = false, cancelled = false, confirming = false;

	protected RecordStoreWrapper recordStore = new RecordStoreWrapper();
	protected HttpRequest request = null;

	protected byte[][] thumbnails = null;
	protected Hashtable thumbnailCache = null;
	protected Widget headerWidget = null, footerWidget = null;

	private ListPanel mainMenu = null;
	private GridPanel2[] menuRows;
	private String savedLeft, savedRight;
	protected short alertCount = 0;

	/**
	 * @param title Titel
	 * @param focus Index des fokussierten Widgets, -1 = das erste
	 * @param busy Zeigereingaben gesperrt
	 */
	public BaseScreen(String title, int focus, boolean busy)
	{
		setTitle(title);
		// -1 leaves the choice to layoutFocus, which picks the first focusable widget when the
		// screen is shown.
		currentIndex = focus;
		this.busy = busy;
		rightSoftButton.setLabel(backCommand);
	}

	public void onItemSelected(Widget w)
	{
		// Every menu row carries a list as data: its own list, or a submenu attached by
		// addMenu(labels, parent). A list other than the open one is a submenu to open. Otherwise
		// the row is a leaf: the main menu comes back and the row goes to onItemChanged.
		if (menu != null && w.getData() instanceof ListPanel) {
			ListPanel list = (ListPanel) w.getData();
			if (list != menu) {
				// Untermenue oeffnen
				menu = list;
				menu.setShown(true);
				refresh();
				return;
			}
			menu = mainMenu;
			((ItemEventListener) this).onItemChanged(w);
			return;
		}
		handleAction(w);
	}

	/**
	 * Ein Widget wurde ausgeloest (FIRE): Links auf die vorige/naechste Seite blaettern
	 */
	public void handleAction(Widget w)
	{
		// The paging links act like DOWN or UP key presses.
		if (w.getTextId() == nextId || w.getTextId() == prevId)
			keyPressed(getKeyCode(w.getTextId() == nextId ? Canvas.DOWN : Canvas.UP));
	}

	public void onCommandRemoved(Command2 cmd) { }

	public void onCommandUpdated(Command2 cmd) { }

	public void onCommandAdded(Command2 cmd) { }

	public void onCommandSelected(Command2 cmd) { }

	public void keyPressed(int keyCode)
	{
		// Soft keys are checked before the base class, so they never turn into game actions. The
		// left soft key fires the focused widget.
		if (keyCode == AppSettings.leftSoftKey)
			sendCommand(-1, Canvas.FIRE);
		else if (keyCode == AppSettings.rightSoftKey) {
			// The right soft key opens the options menu unless a confirm is open or there is no
			// menu; then it acts as back.
			if (mainMenu != null && !confirming) {
				menu = mainMenu;
				menu.setAnchor(0);
				menu.setShown(true);
				refresh();
			}
			else
				handleBack(keyCode);
		}
		else
			super.keyPressed(keyCode);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// The count is drawn after the base paint, so it sits over the title bar.
		if (alertCount > 0) {
			g.setFont(headerFont);
			g.setColor(0xFFCC00);
			g.drawString("(" + alertCount + ")", canvasWidth() - 3, 2, Graphics.RIGHT | Graphics.TOP);
		}
	}

	/**
	 * Zurueck: Rueckfrage abbrechen, sonst den vorigen Screen oeffnen
	 */
	public void handleBack(int keyCode)
	{
		// Back during a confirm only closes the dialog and restores the labels saved by
		// prepareConfirm.
		if (confirming) {
			confirming = false;
			activeDialog = null;
			leftSoftButton.setLabel(savedLeft);
			rightSoftButton.setLabel(savedRight);
			refresh();
		}
		else if (!EbayMain.screenStack.empty())
			goBack();
		else
			midlet.showScreen(1, null);
	}

	/**
	 * Oeffnet den Screen, dessen Parameter zuletzt auf den Stack gelegt wurden
	 */
	protected void goBack()
	{
		Object[] args = (Object[]) EbayMain.screenStack.pop();
		// Stack entries are argument arrays; the type of the first element picks which screen is
		// rebuilt from them.
		midlet.showScreen(args[0] instanceof Integer ? 82 : 17, args);
	}

	/**
	 * Baut den Screen neu auf; geladene Inhalte werden neu geladen
	 */
	public void relayout()
	{
		// Only a loaded screen is cleared and reloaded, and it must then be a SearchResultsList.
		if (loaded) {
			loaded = false;
			getItems().removeAllElements();
			currentIndex = -1;
			scrollOffset = 0;
			midlet.load((SearchResultsList) this);
		}
		refresh();
	}

	public void refreshScreen()
	{
		refresh();
	}

	public void releaseResources()
	{
		closeStore();
	}

	protected void addHeadline(String text)
	{
		addWidget(new TextItem(text, 0xFFFFFF, 0x808080, headerFont, contentWidth), itemMargin, 5);
	}

	/** Softkeys: links die Beschriftung, rechts nichts; die Eintraege werden das Optionsmenue */
	protected void setMenuItems(String left, String[] items)
	{
		leftSoftButton.setLabel(left == null ? "" : left);
		rightSoftButton.setLabel("");
		if (items != null)
			addMenu(menuId, items);
	}

	/** Beschriftet den rechten (-3) oder linken Softkey */
	protected void addCommand(String label, int key)
	{
		(key == -3 ? rightSoftButton : leftSoftButton).setLabel(label);
	}

	/** Das Optionsmenue */
	protected void addMenu(int id, String[] labels)
	{
		// The rows are kept so addMenu(labels, parent) can attach submenus, so this must be called
		// first.
		menuRows = new GridPanel2[labels.length];
		menu = mainMenu = createMenu(labels, 0, menuRows);
		mainMenu.setTextId(id);
	}

	/** Untermenue des Eintrags parent, seine Ids sind parent * 100 + i */
	protected void addMenu(String[] labels, int parent)
	{
		// Submenu ids follow parent * 100 + i, e.g. parent 2 gives 200, 201.
		menuRows[parent].setData(createMenu(labels, parent * 100, new GridPanel2[labels.length]));
	}

	/** Legt das Menue id auf den Softkey (-3 = rechts), links liegt dann die Auswahl */
	protected void addMenu(int id, int key)
	{
		if (mainMenu != null && mainMenu.getTextId() == id) {
			addCommand(Messages.get("CMD_OPTIONS"), key);
			leftSoftButton.setLabel(Messages.get("CMD_SELECT"));
		}
	}

	private ListPanel createMenu(String[] labels, int firstId, GridPanel2[] rows)
	{
		ListPanel list = new ListPanel(-1, -1, 0xFFFFFF);
		for (int i = 0; i < labels.length; i++) {
			// Menu rows are two thirds of the content width, e.g. 170 gives 113.
			GridPanel2 row = rows[i] = new GridPanel2(contentWidth * 2 / 3, -1, 0xFFFFFF, 1);
			row.addChild(new TextItem(labels[i], 0, -1, textFont, contentWidth * 2 / 3), 1);
			row.setListener(this);
			row.setFocusGradientStyle(focusGradientColor, 0xFFFFFF, 200);
			row.setTextId(firstId + i);
			row.setData(list);
			list.addItem(row);
		}
		// The list starts hidden, and its owner is this screen.
		list.passiveMode = false;
		list.setBorderColor(0);
		list.setShown(false);
		list.owner = this;
		return list;
	}

	/** Zeigt einen Ladedialog; abbrechbar ueber den Handler des MIDlets */
	protected void showLoading(String title, String subtitle, String message, String info, int severity, boolean cancellable)
	{
		loading = true;
		// Message and info are joined by a newline; this screen is passed last so the dialog can
		// return to it.
		midlet.showScreen(new DialogScreen(new Object[] {title, subtitle, message + "\n" + info,
			new Integer(severity), new Boolean(cancellable), this}));
	}

	/** Schliesst den Ladedialog, falls er noch zu sehen ist */
	protected void hideLoading()
	{
		loading = false;
		// This clears the flag that startRequest set.
		AppSettings.connectionOpen = false;
		Screen current = midlet.canvas.getScreen();
		// Only the loading dialog is replaced, so another screen shown meanwhile stays.
		if (current instanceof DialogScreen && ((DialogScreen) current).isLoading())
			midlet.showScreen(this);
	}

	/** Zeigt einen Fehler im Dialog, zurueck fuehrt hierher */
	protected void showError(Throwable t)
	{
		// Other throwables are shown as a generic service error.
		ServiceException e = t instanceof ServiceException ? (ServiceException) t : new ServiceException(-106);
		midlet.showScreen(13, new Object[] {e.getTitle(), e.getSubtitle(), e.getMessage(),
			new Integer(e.getSeverity()), null, this});
	}

	/** Softkeys fuer eine Rueckfrage */
	protected void prepareConfirm()
	{
		confirming = true;
		// The labels are saved before being overwritten; handleBack restores them.
		savedLeft = leftSoftButton.getContent();
		savedRight = rightSoftButton.getContent();
		leftSoftButton.setLabel(okCommand);
		rightSoftButton.setLabel(Messages.get("CMD_CANCEL"));
	}

	protected void showConfirm(String text)
	{
		activeDialog = new TextItem(text, 0, 0xFFFFCC, 4, 4, bodyFont, contentWidth - 10);
		refresh();
	}

	/** Zeigt den Abschiedstext; sein Befehl beendet das MIDlet */
	protected void exitApp(String text)
	{
		Alert alert = new Alert(Messages.get("MENU_EXIT"), text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command(Messages.get("MENU_EXIT"), Command.EXIT, 1));
		alert.setCommandListener(new ExitCommandListener(midlet));
		display.setCurrent(alert);
	}

	public boolean isPointerBlocked()
	{
		return busy || loading;
	}

	/** Bricht die laufende Aktion ab */
	public void interrupt()
	{
		cancelled = true;
		if (request != null)
			request.close();
	}

	public void setAlertCount(short count)
	{
		alertCount = count;
		refresh();
	}

	/** Oeffnet die Verbindung des Screens; Anfragen warten auf die laufende Update-Pruefung */
	protected void startRequest(String url) throws Throwable
	{
		// The flag is set under the shared lock, so this waits while another holder keeps the
		// lock.
		synchronized (AppSettings.connectionLock) {
			AppSettings.connectionOpen = true;
		}
		request = new HttpRequest(url, false);
		request.connect();
	}

	/** Liest die Vorschaubilder: Anzahl, dann je Laenge und Daten */
	protected byte[][] readThumbnails(DataInputStream in) throws Exception
	{
		// A count is a short, each length an int. A negative length throws
		// NegativeArraySizeException, and a short stream makes readFully throw EOFException.
		byte[][] images = new byte[in.readShort()][];
		for (int i = 0; i < images.length; i++) {
			images[i] = new byte[in.readInt()];
			in.readFully(images[i]);
		}
		return images;
	}

	protected void setTotalCount(short count)
	{
		headerWidget = new TextItem(count + " " + Messages.get("TEXT_RESULTS"), 0, -1, headerFont, contentWidth);
	}

	/** Leert die Liste; das Lade-Widget steht davor, bis finishLoading() */
	protected void setLoadingWidget(WaitScreen w)
	{
		// The list is emptied and the loading widget shows as the dialog over it.
		getItems().removeAllElements();
		currentIndex = -1;
		activeDialog = w;
	}

	protected void finishLoading()
	{
		activeDialog = null;
		refresh();
	}

	/** Verwirft die geladene Seite, damit die naechste Anzeige neu laedt */
	protected void clearPending()
	{
		AppSettings.articles = null;
		AppSettings.savedIndex = 0;
	}

	protected void addPreviousLink()
	{
		addLink(Messages.get("TEXT_PREVIOUS_PAGE"), prevId);
	}

	protected void addNextLink()
	{
		addLink(Messages.get("TEXT_NEXT_PAGE"), nextId);
	}

	private void addLink(String text, int id)
	{
		GridPanel2 link = new GridPanel2(contentWidth, -1, -1, 1);
		link.addChild(new TextItem(text, 0x0000CC, -1, headerFont, contentWidth), 1);
		link.setListener(this);
		link.setFocusGradientStyle(focusGradientColor, 0xFFFFFF, 200);
		link.setTextId(id);
		addWidget(link, itemMargin, 3);
	}

	/**
	 * Eine Ergebniszeile: Titel, Preis und Art, Restzeit
	 * @param compact nur Titel und Preis
	 */
	protected void addResult(Article article, boolean compact)
	{
		WaitScreen row = new WaitScreen(2, 2, contentWidth);
		row.setText(article.getTitle());
		if (thumbnailCache == null)
			thumbnailCache = new Hashtable();
		// The cache is keyed by the article object. Only non-null images are stored, so a missing
		// image is asked for again next time.
		Image image = (Image) thumbnailCache.get(article);
		if (image == null && (image = article.getImage()) != null)
			thumbnailCache.put(article, image);
		if (image != null && !compact)
			row.setImage(image);
		row.addLine(article.getTitle(), headerFont, 0);
		row.addLine(article.getPriceText() + "  " + article.getLabel(), textFont, 0x006600);
		if (!compact) {
			// The category holds days-hours-minutes, e.g. "2-5-30" gives "2d 5h 30m".
			String[] left = HttpRequest.splitString(article.getCategory(), '-');
			if (!article.isUndated() && left != null && left.length > 2)
				row.addLine(Integer.parseInt(left[0]) + "d " + Integer.parseInt(left[1]) + "h " + Integer.parseInt(left[2]) + "m", textFont, 0x666666);
		}
		row.setListener(this);
		row.setFocusGradientStyle(focusGradientColor, 0xFFFFFF, 200);
		addWidget(row, itemMargin, 2);
	}

	/** Preis aus der Eingabe fuer den Dienst: Dezimalpunkt */
	protected String formatPrice(String value)
	{
		// "12,50" gives "12.50".
		return value.replace(',', '.');
	}

	/** Gespeicherter Wert fuer die Anzeige: Dezimaltrenner der Sprache */
	protected String formatValue(String value)
	{
		// With the number format "," the value "12.50" gives "12,50".
		return value.replace('.', AppSettings.getNumberFormat().charAt(0));
	}

	protected void openRecordStore() throws Throwable
	{
		recordStore.open(true);
	}

	protected void closeStore()
	{
		// Errors on close are ignored, so the finally blocks never throw.
		try {
			recordStore.close();
		}
		catch (Throwable t) { }
	}

	/** Speichert die Suchoptionen (Record 1) */
	protected void persistSettings()
	{
		try {
			openRecordStore();
			// Record 1 holds three UTF strings, then two shorts; reading must follow the same
			// order.
			ByteArrayOutputStream bo = recordStore.createRecord((byte) 1);
			DataOutputStream dos = new DataOutputStream(bo);
			dos.writeUTF(AppSettings.minPrice);
			dos.writeUTF(AppSettings.maxPrice);
			dos.writeUTF(AppSettings.endsIn);
			dos.writeShort(AppSettings.sortOption);
			dos.writeShort(AppSettings.showOnlyOption);
			dos.flush();
			recordStore.writeRecord(bo.toByteArray(), (byte) 1);
		}
		catch (Throwable t) { }
		finally {
			closeStore();
		}
	}

	/** Merkt sich den Suchbegriff (Record 2) */
	protected void saveQuery(String query)
	{
		// The keyword is kept in memory even when storing it fails.
		AppSettings.lastKeyword = query;
		try {
			openRecordStore();
			ByteArrayOutputStream bo = recordStore.createRecord((byte) 2);
			bo.write(new Memo(query).toBytes());
			recordStore.writeRecord(bo.toByteArray(), (byte) 2);
		}
		catch (Throwable t) { }
		finally {
			closeStore();
		}
	}
}
