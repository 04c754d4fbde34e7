/*
 * Widget that lays out child widgets row-major in a fixed grid of columns by rows and keeps a
 * cursor cell that key events move. Items are stored in a Hashtable keyed by CellIndex, so lookups
 * with a reused or fresh index rely on CellIndex comparing by column and row. updateScrollbars
 * measures the content after each add or resize, and paint uses those sizes to place the scrollbar
 * thumbs. handleKeyEvent moves the cursor, then adjusts the viewport offsets so the focused widget
 * stays visible before it repaints.
 */
package de.dranorex.gui;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * GridPanel
 * 
 * Lays out widgets in a grid of rows and columns with a movable cursor
 * and scrollbars for content larger than the panel.
 */
public class GridPanel extends Widget
{
	private int rowCount = 0;
	private int columnCount = 0;
	private int spacing = 2;
	/**
	 * Maps each CellIndex to its widget; only addItem inserts, so occupied cells are always the
	 * first cellCount positions in row-major order.
	 */
	private Hashtable cells = null;
	private int cellCount = 0;
	/**
	 * Focused cell, mutated in place by the move methods and used directly as a lookup key.
	 */
	private CellIndex cursor;
	/**
	 * Viewport raster offset Y
	 */
	private int offsetY = 0;
	/**
	 * Viewport raster offset X
	 */
	private int offsetX = 0;
	/**
	 * Content size from the last updateScrollbars pass; paint divides by these to place the
	 * thumbs.
	 */
	private int contentHeight = 0;
	private int contentWidth = 0;
	private int vScrollbarLength = 0;
	private int hScrollbarLength = 0;
	private final int scrollbarWidth  = 3;

	private int vScrollbarSide = Graphics.RIGHT;

	private int scrollbarAlign = Graphics.BOTTOM;

	private int scrollbarColor = 0x808080;

	public GridPanel(int columns, int rows)
	{
		super(-1);
		cells = new Hashtable();
		cursor = new CellIndex();
		cursor.column = 0;
		cursor.row = 0;
		columnCount = columns;
		rowCount = rows;
	}

	public void addItem(Widget item)
	{
		if (rowCount == 0 || columnCount == 0 || cells == null) {
			return;
		}

		// Capacity is columns times rows: a 3x2 grid accepts six items and ignores the seventh.
		if (cellCount + 1 > rowCount * columnCount) {
			return;
		}

		CellIndex idx = new CellIndex();
		// With 3 columns the fifth item (cellCount 4) lands at column 1, row 1.
		idx.column = cellCount % columnCount;
		idx.row = cellCount / columnCount;
		cells.put(idx, item);
		cellCount++;

		// trigger update scrollbars
		updateScrollbars();
	}

	/**
	 * @param x Carrier x
	 * @param y Carrier y
	 */
	public void paint(Screen screen, Graphics g, int x, int y, boolean focused)
	{
		super.paint(screen, g, x, y, focused);

		if (rowCount == 0 || columnCount == 0 || cellCount == 0 || cells == null) {
			return;
		}

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		// Clips drawing to the panel so scrolled-out cells are cut off; the caller's clip saved
		// above is restored at the end.
		g.setClip(x, y, getWidth(), getHeight());

		// The offsets shift the starting corner, so a negative offsetY moves every row up.
		int cellX = x + spacing + offsetX;
		int cellY = y + spacing + offsetY;

		CellIndex tempIdx = new CellIndex();

		for (int i = 0; i < rowCount; i++) {
			int maxHeight = 0;

			for (int j = 0; j < columnCount; j++) {
				tempIdx.column = j;
				tempIdx.row = i;

				Widget item = (Widget) cells.get(tempIdx);

				if (item != null) {
					// Drawn as focused only when it is the cursor cell and its widget has an
					// active listener.
					boolean hasFocus = tempIdx.equals(cursor) && item.isListenerActive();
					item.paint(screen, g, cellX, cellY, hasFocus);
					// Cells are packed by their own widths, and each row advances by its tallest
					// widget, so columns line up only when widths match.
					cellX = cellX + item.getWidth() + spacing;
					maxHeight = Math.max(maxHeight, item.getHeight());
				}
			}
			cellY = cellY + maxHeight + spacing;
			cellX = x + offsetX + spacing;
		}

		// draw scrollbars
		if (vScrollbarLength > 0) {
			// The thumb moves down as offsetY goes negative: height 100, content 200 and offsetY
			// -50 give targetY = y + 25.
			int targetY = y - (int) Math.floor((getHeight() * offsetY / contentHeight));

			g.setColor(scrollbarColor);
			g.fillRect(vScrollbarSide == Graphics.RIGHT ? getPosX() + getWidth() - scrollbarWidth - 1 : getPosX() + 1,
					targetY, scrollbarWidth, vScrollbarLength);
		}

		if (hScrollbarLength > 0) {
			int targetX = x - (int) Math.floor((getWidth() * offsetX / contentWidth));

			g.setColor(scrollbarColor);
			g.fillRect(targetX, scrollbarAlign == Graphics.BOTTOM ? y + getHeight() - scrollbarWidth - 1 : y + 1,
					hScrollbarLength, scrollbarWidth);
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}

	/**
	 * Steps back one cell, wrapping to the last column of the previous row and recursing past
	 * empty cells; at row 0 it stays at column 0.
	 */
	protected final void moveLeft()
	{
		cursor.column--;
		if (cursor.column < 0) {
			if (cursor.row > 0) {
				cursor.row--;
				cursor.column = columnCount - 1;
				if (!cells.containsKey(cursor)) {
					moveLeft();
				}
			} else {
				cursor.column = 0;
			}
		}
	}

	public void setScrollbarAlign(int align)
	{
		if (align != Graphics.BOTTOM && align != Graphics.TOP) return;
		scrollbarAlign = align;
	}

	/**
	 * Advances one cell, wrapping to the next row; landing past the last item resets the cursor to
	 * cell 0,0.
	 */
	protected final void moveRight()
	{
		cursor.column++;
		if (cursor.column >= columnCount) {
			cursor.column = 0;
			cursor.row++;
		}

		if (!cells.containsKey(cursor)) {
			cursor.column = 0;
			cursor.row = 0;
		}
	}

	/**
	 * Moves up one row and stops at row 0 without wrapping.
	 */
	protected final void moveUp()
	{
		if (cursor.row > 0) {
			cursor.row--;
		}
	}

	/**
	 * Wraps to row 0 after the last row; an empty target, such as column 2 on a partly filled last
	 * row, resets the cursor to 0,0.
	 */
	protected final void moveDown()
	{
		cursor.row++;
		if (cursor.row >= rowCount) {
			cursor.row = 0;
		}
		if (!cells.containsKey(cursor)) {
			cursor.column = 0;
			cursor.row = 0;
		}
	}

	/**
	 * The scrollbar lengths depend on the panel size, so they are recomputed.
	 */
	public void setHeight(int height)
	{
		super.setHeight(height);
		updateScrollbars();
	}

	public void setWidth(int width)
	{
		super.setWidth(width);
		updateScrollbars();
	}

	/**
	 * Adds width plus margin plus spacing for each shown widget in a row and keeps the widest row,
	 * and sums each row's tallest height plus top offset plus spacing; hidden widgets count for
	 * nothing.
	 */
	protected final void updateScrollbars()
	{
		if (cellCount == 0 || cells == null) {
			return;
		}

		int rowWidth = 0;
		int rowHeight = 0;
		CellIndex tempIdx = new CellIndex();

		this.contentHeight = 0;
		this.contentWidth = 0;

		for (int i = 0; i < rowCount; i++) {
			rowWidth = 0;
			rowHeight = 0;
			for (int j = 0; j < columnCount; j++) {
				tempIdx.column = j;
				tempIdx.row = i;
				Widget item = (Widget) cells.get(tempIdx);
				if (item != null && item.isShown()) {
					rowWidth = rowWidth + item.getWidth() + item.getMargin() + spacing;
					rowHeight = Math.max(rowHeight, item.getHeight() + item.getTopOffset() + spacing);
				}
			}
			contentWidth = Math.max(contentWidth, rowWidth);
			contentHeight = contentHeight + rowHeight;
		}

		if (contentHeight > getHeight()) {
			// Thumb length is height squared over content height: a 100-high panel over 250 of
			// content gives a bar 40 long, and zero hides it.
			vScrollbarLength = (int) Math.floor((getHeight() * getHeight() / contentHeight));
		} else {
			vScrollbarLength = 0;
		}

		if (contentWidth > getWidth()) {
			hScrollbarLength = (int) Math.floor((getWidth() * getWidth()) / contentWidth);
		} else {
			hScrollbarLength = 0;
		}
	}

	/**
	 * Scales every item to the panel's own bounds and rebuilds the map through addItem, which
	 * recomputes the scrollbars once for each item.
	 */
	public void scaleTo(int x, int y, int width, int height)
	{
		super.scaleTo(x, y, width, height);
		if (cells == null) {
			return;
		}

		if (cellCount == 0) {
			return;
		}

		Hashtable old = cells;
		int count = cellCount;
		if (old != null) {
			cells = null;
			cells = new Hashtable();
			// items are re-added from the first cell on, in their cell order
			cellCount = 0;
			CellIndex idx = new CellIndex();
			for (int i = 0; i < count; i++) {
				idx.column = i % columnCount;
				idx.row = i / columnCount;
				Widget item = (Widget) old.get(idx);
				if (item != null) {
					item.scaleTo(x, y, width, height);
					addItem(item);
				}

			}
		}
	}

	/**
	 * Arrow actions move the cursor, and fire or key code 10 passes the cursor's widget to
	 * notifyListener; the offsets are then adjusted and the panel refreshed even for unhandled
	 * keys.
	 */
	public boolean handleKeyEvent(int keyCode, int type)
	{
		if (cells == null || cellCount == 0) {
			return false;
		}

		boolean handled = false;

		if (type == Canvas.LEFT) {
			moveLeft();
			handled = true;
		} else if (type == Canvas.RIGHT) {
			moveRight();
			handled = true;
		} else if (type == Canvas.UP) {
			moveUp();
			handled = true;
		} else if (type == Canvas.DOWN) {
			moveDown();
			handled = true;
		} else if (type == Canvas.FIRE || keyCode == 10) { // 10: enter key
			notifyListener((Widget) cells.get(cursor));
			handled = true;
		}

		// deal with viewport based on current pointer
		Widget item = (Widget) cells.get(cursor);
		if (item != null) {
			// Panel at posY 0 with height 100 and spacing 2, and an item at posY 90 with height
			// 20, overshoots by 12, so offsetY drops by 12.
			if (item.getPosY() + item.getHeight() > getPosY() + getHeight() - spacing) {
				offsetY = offsetY - (item.getPosY() + item.getHeight() - (getPosY() + getHeight() - spacing));
			}
			// An item above the top edge plus spacing scrolls the view the other way.
			if (item.getPosY() < getPosY() + spacing) {
				offsetY = offsetY + (getPosY() + spacing - item.getPosY());
			}
			if (item.getPosX() + item.getWidth() > getPosX() + getWidth() - spacing) {
				offsetX = offsetX - (item.getPosX() + item.getWidth() - (getPosX() + getWidth() - spacing));
			}
			if (item.getPosX() < getPosX() + spacing) {
				offsetX = offsetX + (getPosX() + spacing - item.getPosX());
			}
		}
		refresh();
		return handled;
	}
}
