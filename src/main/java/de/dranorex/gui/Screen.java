/*
 * Manages one screen of vertically stacked widgets between a title bar and a soft-button bar: each
 * widget sits below the previous one after its top offset, and scrollOffset shifts that column
 * inside the clipped content area. currentIndex names the focused widget; key presses become game
 * actions passed to sendCommand, which first offers them to that widget and otherwise moves focus
 * or scrolls. Pointer hits are found by repeating paint's layout, so the two loops must stay in
 * step. Drawing happens only through the canvas set with setCanvas; without one, refresh and
 * repaintArea do nothing. The options menu and the dialog are drawn last, over everything else.
 */
package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of widgets: the title, a scrolling list of widgets with one focused widget,
 * the two soft buttons, the options menu and an active dialog.
 * It is painted and fed keys and pointer events by the canvas that shows it.
 */
public class Screen extends Canvas {
	/**
	 * Shared by all screens and set only by the first one constructed, which also sizes the soft
	 * buttons from it.
	 */
	public static int screenWidth = 0;

	public static Display display = null;

	/**
	 * Only repaintArea checks this; refresh still repaints the whole canvas.
	 */
	public boolean refreshBlocked = false;

	public Button refreshButton = null;

	public TextItem leftSoftButton, rightSoftButton;

	public ListPanel menu = null;

	public Widget activeDialog = null;

	/** index of the focused widget, -1 = none */
	protected int currentIndex = -1;

	/** scroll offset of the widget list */
	protected int scrollOffset = 0;

	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private Font softFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private int titleColor = 0x333399;

	private final Vector items = new Vector();

	private Canvas canvas = null;

	/**
	 * Set only while paint runs, so that repaintBackground has something to draw on.
	 */
	private Graphics gc = null;

	private Widget paintingWidget = null, pointerWidget = null;

	public Screen() {
		setFullScreenMode(true);
		if (screenWidth == 0) {
			screenWidth = getWidth();
		}
		// Each soft button takes half the width less 2 px; alignment 3 right-aligns the right
		// button's label.
		leftSoftButton = new TextItem("", 0xFFFFFF, -1, softFont, screenWidth / 2 - 2);
		rightSoftButton = new TextItem("", 0xFFFFFF, -1, softFont, screenWidth / 2 - 2);
		rightSoftButton.setAlignment(3);
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setTitle(String title) {
		super.setTitle(title);
		refresh();
	}

	public void addWidget(Widget w) {
		addWidget(w, 0, 0);
	}

	/**
	 * Adds a widget below the others.
	 * @param margin its x offset
	 * @param spacing the gap above it
	 */
	public void addWidget(Widget w, int margin, int spacing) {
		w.setMargin(margin);
		w.setTopOffset(spacing);
		w.owner = this;
		items.addElement(w);
	}

	public Vector getItems() {
		return items;
	}

	public Widget getFocusedWidget() {
		// The range check also covers a stale index left after the list was emptied.
		return currentIndex >= 0 && currentIndex < items.size() ? (Widget) items.elementAt(currentIndex) : null;
	}

	public Widget getPointerWidget() {
		return pointerWidget;
	}

	public void focusWidget(Widget w) {
		int index = items.indexOf(w);
		if (index >= 0 && isFocusable(w)) {
			currentIndex = index;
			scrollTo(index, false);
		}
	}

	/**
	 * Focuses the first focusable widget unless one is focused.
	 */
	public void layoutFocus() {
		if (getFocusedWidget() == null || !isFocusable(getFocusedWidget())) {
			// Searching from -1 starts at index 0; with no focusable widget, currentIndex becomes
			// -1.
			currentIndex = nextFocusable(-1, 1);
		}
		if (currentIndex >= 0) {
			scrollTo(currentIndex, false);
		}
	}

	/**
	 * Scrolls the list so that the given widget stands at the top.
	 */
	public void setContent(Widget w) {
		int index = items.indexOf(w);
		if (index >= 0) {
			scrollTo(index, true);
		}
	}

	public void setActivePanel(GridPanel2 panel) {
		if (getFocusedWidget() != panel) {
			focusWidget(panel);
		}
	}

	/**
	 * Sends a game action to a widget: it may use it itself, else UP and DOWN move
	 * the focus (or scroll) and FIRE notifies the widget's listener.
	 * @param index the widget's index, -1 = the focused widget
	 */
	public void sendCommand(int index, int action) {
		// With index -1 and no focus, w is null and only the navigation branch can act.
		Widget w = index < 0 ? getFocusedWidget() : (Widget) items.elementAt(index);
		// Bit 0x02 of the widget's result means it used the action itself, which skips focus
		// movement and FIRE notification.
		if (w != null && w.isListenerActive() && (w.handleGameAction(action) & 0x02) != 0) {
			refresh();
			return;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int step = action == Canvas.UP ? -1 : 1;
			// The next focusable widget is taken only if it lies within half a page outside the
			// view: with view 200 and scrollOffset 0, one at y 250 gets focus, while one at y 350
			// makes the list scroll by 100 instead.
			int next = nextFocusable(currentIndex, step), view = contentBottom() - contentTop();
			if (next >= 0 && widgetY(next) - scrollOffset < view * 3 / 2
					&& widgetY(next) + ((Widget) items.elementAt(next)).getHeight() - scrollOffset > -view / 2) {
				currentIndex = next;
				scrollTo(next, false);
			} else {
				// nothing to focus near by: scroll half a page
				scrollOffset = Math.max(0, Math.min(scrollOffset + step * view / 2, contentHeight() - view));
			}
		} else if (action == Canvas.FIRE && w != null && w.isListenerActive()) {
			w.notifyListener(w);
		}
		refresh();
	}

	public void refresh() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public void repaintArea(int x, int y, int width, int height) {
		if (canvas != null && !refreshBlocked) {
			canvas.repaint(x, y, width, height + 1);
		}
	}

	/**
	 * Clears the area of the widget being painted.
	 */
	public void repaintBackground() {
		if (gc != null && paintingWidget != null) {
			gc.setColor(0xFFFFFF);
			gc.fillRect(paintingWidget.getPosX(), paintingWidget.getPosY(), paintingWidget.getWidth(), paintingWidget.getHeight());
		}
	}

	public void paint(Graphics g) {
		// Kept for repaintBackground and cleared at the end, so it is never used outside a paint
		// call.
		gc = g;
		int width = canvasWidth(), top = contentTop(), bottom = contentBottom();
		g.setColor(titleColor);
		g.fillRect(0, 0, width, top);
		g.setColor(0xFFFFFF);
		g.setFont(titleFont);
		if (getTitle() != null) {
			g.drawString(getTitle(), 3, 2, Graphics.LEFT | Graphics.TOP);
		}

		g.setClip(0, top, width, bottom - top);
		int y = top - scrollOffset;
		for (int i = 0; i < items.size(); i++) {
			Widget w = (Widget) items.elementAt(i);
			y += w.getTopOffset();
			// Widgets wholly above or below the content area are skipped but still advance y, so
			// later widgets keep their places.
			if (y + w.getHeight() >= top && y <= bottom) {
				paintingWidget = w;
				w.paint(this, g, w.getMargin(), y, i == currentIndex);
				// Restored after every widget because a widget may change the clip while painting.
				g.setClip(0, top, width, bottom - top);
			}
			y += w.getHeight();
		}
		paintingWidget = null;
		// The bars, the menu and the dialog are drawn with the full canvas clip.
		g.setClip(0, 0, width, canvasHeight());

		g.setColor(titleColor);
		g.fillRect(0, bottom, width, canvasHeight() - bottom);
		leftSoftButton.paint(this, g, 2, bottom + 2, false);
		rightSoftButton.paint(this, g, width - rightSoftButton.getWidth() - 2, bottom + 2, false);

		if (menu != null && menu.isOpen()) {
			menu.paint(this, g, width - menu.getWidth() - 2, bottom - menu.getHeight() - 2, true);
			g.setColor(menu.getBorderColor());
			// The border is drawn around the position the menu recorded while painting itself.
			g.drawRect(menu.getPosX() - 1, menu.getPosY() - 1, menu.getWidth() + 1, menu.getHeight() + 1);
		}
		if (activeDialog != null) {
			int x = (width - activeDialog.getWidth()) / 2;
			// Centred in the content area, but never above its top when the dialog is taller than
			// the area.
			activeDialog.paint(this, g, x, Math.max(top, (top + bottom - activeDialog.getHeight()) / 2), false);
			g.setColor(0);
			g.drawRect(x - 1, activeDialog.getPosY() - 1, activeDialog.getWidth() + 1, activeDialog.getHeight() + 1);
		}
		gc = null;
	}

	public void keyPressed(int keyCode) {
		int action = 0;
		try {
			// getGameAction throws for a code that is not a valid key; action then stays 0, which
			// moves no focus and fires nothing.
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}
		sendCommand(-1, action);
	}

	public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
		pointerWidget = null;
		// the widgets' places as paint lays them out; only the visible content area is hit
		int top = contentTop(), bottom = contentBottom(), wy = top - scrollOffset;
		for (int i = 0; i < items.size(); i++) {
			Widget w = (Widget) items.elementAt(i);
			wy += w.getTopOffset();
			if (w.isShown() && isFocusable(w) && x >= w.getMargin() && x < w.getMargin() + w.getWidth()
					&& y >= top && y < bottom && y >= wy && y < wy + w.getHeight()) {
				pointerWidget = w;
				currentIndex = i;
			}
			wy += w.getHeight();
		}
		refresh();
	}

	public void pointerReleased(int x, int y) {
		// Fires the widget hit by the press only if it still has focus at release.
		if (pointerWidget != null && pointerWidget == getFocusedWidget()) {
			sendCommand(-1, Canvas.FIRE);
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void showNotify() {
		layoutFocus();
		refresh();
	}

	public void hideNotify() {
	}

	protected int canvasWidth() {
		return canvas != null ? canvas.getWidth() : getWidth();
	}

	private int canvasHeight() {
		return canvas != null ? canvas.getHeight() : getHeight();
	}

	private int contentTop() {
		return titleFont.getHeight() + 4;
	}

	private int contentBottom() {
		return canvasHeight() - softFont.getHeight() - 4;
	}

	private boolean isFocusable(Widget w) {
		// Widgets that are hidden, have zero height or lack an active listener are never focused.
		return w.isListenerActive() && w.isShown() && w.getHeight() > 0;
	}

	private int nextFocusable(int from, int step) {
		for (int i = from + step; i >= 0 && i < items.size(); i += step) {
			if (isFocusable((Widget) items.elementAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private int widgetY(int index) {
		// Gives a widget's top relative to the content: the offsets and heights of the preceding
		// widgets plus its own offset, so offsets 5 and 3 with a first height of 20 put index 1 at
		// 5 + 20 + 3 = 28.
		int y = 0;
		for (int i = 0; i <= index; i++) {
			y += ((Widget) items.elementAt(i)).getTopOffset();
			if (i < index) {
				y += ((Widget) items.elementAt(i)).getHeight();
			}
		}
		return y;
	}

	private int contentHeight() {
		// An empty list has height 0.
		return items.isEmpty() ? 0 : widgetY(items.size() - 1) + ((Widget) items.lastElement()).getHeight();
	}

	private void scrollTo(int index, boolean toTop) {
		// A widget above the view, or any widget with toTop, is aligned to the top; one below is
		// aligned to the bottom, but a widget taller than the view keeps its top visible: y 400, h
		// 50, view 200 gives offset 250.
		int y = widgetY(index), h = ((Widget) items.elementAt(index)).getHeight(), view = contentBottom() - contentTop();
		if (toTop || y < scrollOffset) {
			scrollOffset = y;
		} else if (y + h > scrollOffset + view) {
			scrollOffset = Math.max(0, Math.min(y, y + h - view));
		}
	}
}
