/*
 * Stacks GridPanel2 rows vertically and sizes itself from them when width or height is -1, unless
 * a clip size is set. In passive mode it ignores game actions and draws one frame around itself
 * when selected. Otherwise each action goes to the selected row first, and UP or DOWN moves the
 * selection only if the row does not ask for a refresh.
 */
package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This is a list of GridPanel2 elements where each is arranged below the prev.
 * 
 * Both width and height are adapted by default to the content.
 */
public class ListPanel extends Widget {
	private boolean clipping = false;
	
	private int clipWidth = 0;
	private int clipHeight = 0;
	
	private final Vector items = new Vector();
	
	private final boolean autoHeight;
	private final boolean autoWidth;
	
	private int selectedIndex;
	
	public boolean highlighted = false;
	
	public boolean passiveMode = true;
	
	/**
	 * -1 advances each row by its own height plus its top offset, and any other value is a fixed
	 * gap below each row.
	 */
	private int rowGap = -1;
	
	public int highlightIndex = -1;
	
	public int highlightStyle = 0;  // 0=rectangle, 1=element border
	
	public int highlightColor = -1;
	
	public ListPanel(int width, int height, int color) {
		super(color);
		autoHeight = height == -1;
		autoWidth = width == -1;
		setHeight(autoHeight ? 0 : height);
		setWidth(autoWidth ? 0 : width);
		setListenerActive(true);
	}
	
	public int handleGameAction(int action) {
		// Returning before items is read lets an empty passive list take actions. Outside passive
		// mode, selectedIndex must name an existing row.
		if (passiveMode) return 0;
		repaint();
		// A row treats DOWN like RIGHT and UP like LEFT. So DOWN first walks to later active
		// children in that row, and reaches the next row only once the row returns without 0x02.
		int mapped = ((GridPanel2)items.elementAt(selectedIndex)).handleGameAction(action);
		if ((mapped & 0x02) > 0) // Requesting refresh
			return mapped;
		if ((action == Canvas.DOWN) && (selectedIndex < items.size() - 1)) { // Forward navigation
			selectedIndex++;
			return 2;
		}
		else if ((action == Canvas.UP) && (selectedIndex > 0)) { // Backward navigation
			selectedIndex--;
			return 2;
		}
		else return 0;
	}
	
	public void paint(Screen ctx,Graphics gc,int newXofs,int newYofs, boolean selected) {
		if (clipping) gc.setClip(newXofs, newYofs, clipWidth, clipHeight);
		super.paint(ctx, gc, newXofs, newYofs, selected);
		if (passiveMode && selected) {
			if (highlightColor != -1 && highlightStyle == 0) {
				gc.setColor(highlightColor);
				gc.drawRect(newXofs,newYofs,this.computeWidth() - 1,getHeight() - 1);
			}
		}
		else {
			if (highlightIndex != -1 && highlightStyle == 1) {
				
			}
			else if (highlightIndex != -1 && highlightStyle == 0) { // Now highlighting shall be drawn
				gc.setColor(highlightColor);
				gc.drawRect(newXofs,newYofs,this.computeWidth() - 1,getHeight() - 1);
			}
		}
		if (clipping) {
			int t = gc.getColor();
			gc.setColor(0,0,0);
			gc.drawLine(newXofs,newYofs + this.clipHeight - 1,newXofs + this.clipWidth,newYofs + clipHeight - 1);
			gc.setColor(t);
		}
		for (int i = 0;i < items.size();i++) {
			GridPanel2 itmp = (GridPanel2) items.elementAt(i);
			itmp.paint(ctx,
					gc,
					newXofs + itmp.getMargin(),
					newYofs + itmp.getTopOffset(), isListenerActive() && selected && i == selectedIndex);
			// Example with rowGap -1 and rows 20 high with top offset 2: the first row paints at
			// y+2 and the second at y+24, because the offset is both added when painting and
			// counted in the advance.
			if (rowGap == -1)
				newYofs += itmp.getHeight() + itmp.getTopOffset(); // Use independant linespacing
			else 
				newYofs += itmp.getHeight() + rowGap; // Use global linespacing
		}
	}

	public void addItem(GridPanel2 item) {
		items.addElement(item);
		if (!this.clipping) {
			setHeight(computeHeight());
			setWidth(computeWidth());
		}
	}
	
	public void setClip(boolean param, int newwidth, int newheight) {
		clipping = param;
		clipWidth = newwidth;
		clipHeight = newheight;
		setWidth(clipWidth);
		setHeight(clipHeight);
	}

	/**
	 * Sums each row's height plus its top offset and adds 2, so two rows 20 high with offset 2
	 * give 46.
	 */
	private int computeHeight() {
		if (!autoHeight) return getHeight();
		int maxheight = 0;
		for (int i = 0;i < items.size();i++) {
			GridPanel2 el = (GridPanel2) items.elementAt(i);
			if (el != null) {
				maxheight += el.getHeight() + el.getTopOffset();
			}
		}
		return maxheight + 2;
	}
	
	private int computeWidth() {
		if (!autoWidth) return getWidth();
		int width = 0;
		for (int i = 0;i < items.size();i++) {
			GridPanel2 elem = (GridPanel2) items.elementAt(i);
			if (elem != null) {
				width = Math.max(width, elem.getWidth() + elem.getMargin());
			}
		}
		return width;
	}
		
	public void notifyListener(Widget source) {
		// In passive mode only the list's own listener is told. Otherwise the selected row handles
		// the notification itself.
		if (passiveMode) {
			if (this.hasListener())
				super.notifyListener(source);
			return;
		}
		((GridPanel2)items.elementAt(selectedIndex)).notifyListener(((GridPanel2)items.elementAt(selectedIndex)));
	}
	
	public void scaleTo(int oldwidth, int oldheight, int newwidth, int newheight) {
		if (this.items != null && items.size() > 0) {
			Widget subitem;
			for (int i = 0;i < items.size();i++) {
				subitem = (Widget)items.elementAt(i);
				if (subitem != null) subitem.scaleTo(oldwidth, oldheight, newwidth, newheight);
			}
		}
		
		// The product is formed in integer arithmetic before dividing, so floor changes nothing:
		// width 100 scaled from 240 to 320 gives 133. oldwidth and oldheight must be non-zero.
		int neww = (int)Math.floor(newwidth * getWidth() / oldwidth);
		int newh = (int)Math.floor(newheight * getHeight() / oldheight);
		
		if (!this.clipping) {
			setHeight(autoHeight ? computeHeight() : newh);
			setWidth(autoWidth ? computeWidth() : neww);
		}
		else {
			this.clipWidth = (int)Math.floor(this.clipWidth * newwidth / oldwidth);
			setWidth(clipWidth);
		}
	}

	/**
	 * Tells if the list is open as a menu.
	 */
	public boolean isOpen() {
		return isShown();
	}

	/**
	 * Takes a key while the list is open as a menu: UP and DOWN move the selection,
	 * FIRE selects the row, any other key closes the menu.
	 */
	public void forwardKey(int keyCode) {
		int action = 0;
		try {
			// If the key has no game action or the lookup throws, action stays 0 and the menu
			// closes as for any other key.
			action = owner.getGameAction(keyCode);
		} catch (Exception e) {
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			// This moves the selection only when passiveMode is false, since handleGameAction
			// ignores every action in passive mode.
			handleGameAction(action);
		} else {
			setShown(false);
			if (action == Canvas.FIRE) {
				notifyListener(this);
			}
		}
		refresh();
	}

	/**
	 * Selects the row the menu opens on.
	 */
	public void setAnchor(int index) {
		// Not checked against the row count, yet handleGameAction and notifyListener read the row
		// at this index.
		selectedIndex = index;
	}

	/**
	 * Sets the highlight style: 0 = rectangle, 1 = element border.
	 */
	public void setHighlightStyle(int style) {
		highlightStyle = style;
	}
	
}
