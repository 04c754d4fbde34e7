package de.dranorex.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A panel that arranges a fixed number of child widgets horizontally.
 * Navigation moves the focus to the previous or next active child.
 */
public class GridPanel2 extends Widget {
	
	/**
	 * The array has one slot per column, filled in order by addChild. It holds at most that many
	 * children.
	 */
	private Widget[] children;
	
	private int[] childAlign;

	private int[] childFill;
	
	private int childCount;
	
	private int focusIndex;
	
	private boolean autoHeight;
	
	private boolean autoWidth;

	private boolean wrapFocus;
	
	private boolean focusLocked = false;
	
	private int savedFocus;
	
	public boolean isWrapFocus() {
		return wrapFocus;
	}
	
	public void setHeight(int height) {
		super.setHeight(height);
	}
	
	public int handleGameAction(int action) {
		// The focused child sees the action first. A result with 0x02 means the child used it, so
		// the panel does not move the focus.
		int mapped = children[focusIndex].isListenerActive() ? children[focusIndex].handleGameAction(action) : 0;
		if ((mapped & 0x02) > 0) // Requesting refresh
			return mapped;
		
		// With wrapFocus, UP and DOWN reset the focus to savedFocus and return 0, so the caller
		// can handle the key.
		if (wrapFocus && (action == Canvas.UP || action == Canvas.DOWN)) {
			focusIndex = savedFocus; // Artificially wrap around horizontally
			return 0;
		}
		
		if (action == Canvas.LEFT || action == Canvas.UP) {  // Backward navigation
			// The focus skips inactive children. At the first or last child, or when no active
			// child is found, 0 is returned and the caller handles the key.
			if (focusIndex <= 0) return 0;
			for (int i = focusIndex - 1;i >= 0;i--) {
				if (children[i].isListenerActive()) {  // Search next activeable item in binning order 
					focusIndex = i;
					repaint();
					return 0x02;
				}
			}
		}
		if (action == Canvas.RIGHT || action == Canvas.DOWN) {  // Forward navigation
			if (focusIndex >= children.length - 1) return 0;
			for (int i = focusIndex + 1;i < children.length;i++) {
				if (children[i].isListenerActive()) {  // Search next activeable item in binning order 
					focusIndex = i;
					repaint();
					return 0x02;
				}
			}
		}
		return 0;
	}
	
	public GridPanel2(int width,int height,int color ,int columns) {
		super(color);
		// A value of -1 means automatic. Auto width takes the screen width, and auto height is
		// taken from the children once all of them are added.
		autoHeight = height == -1;
		autoWidth = width == -1;
		this.children = new Widget[columns];
		this.childAlign = new int[columns];
		this.childFill = new int[columns];
		// Fill mode 2 keeps each child vertically centred.
		for (int i = 0;i < columns;i++) { this.childFill[i] = 2; } 
		height = autoHeight ? 0 : height;
		width = autoWidth ? Screen.screenWidth : width;
		super.setHeight(height);
		super.setWidth(width);
		setListenerActive(true);
	}
	
	/**
	 * Constructs an object with automatic width and height
	 * @param cols
	 */
	public GridPanel2(int cols) {
		this(-1,-1,-1,cols);
	}
	
	/**
	 * Adds a new child at the lowest childNo at this time.
	 * If the last child was added, layoutChildren will be called to place children.
	 * @param o The widget instance to add
	 * @param align Alignment in this row
	 */
	public void addChild(Widget o, int align) {
		children[childCount] = o;
		childAlign[childCount++] = align;
		// Layout runs only when the last column is filled. Until then, margins and offsets are not
		// set.
		if (childCount == children.length) layoutChildren(children, childAlign, this.childWidth(), getHeight() - 1, childFill);
		if(autoHeight && childCount == children.length) super.setHeight(childrenHeight());
		// The focus moves to the first active child added, as long as the current focus is
		// inactive.
		if (!children[focusIndex].isListenerActive() && o.isListenerActive()) // No activateable child element set yet
			focusIndex = childCount - 1;
		if (o.isListenerActive()) this.setListenerActive(true);
	}
	
	public void addChild(Widget o, int align, int fillmode) {
		children[childCount] = o;
		childFill[childCount] = fillmode;
		childAlign[childCount++] = align;
		if (childCount == children.length) layoutChildren(children, childAlign, this.childWidth(), getHeight() - 1, childFill);
		if(autoHeight && childCount == children.length) super.setHeight(childrenHeight());
		if (!children[focusIndex].isListenerActive() && o.isListenerActive()) // No activateable child element set yet
			focusIndex = childCount - 1;
		if (o.isListenerActive()) this.setListenerActive(true);
	}
	
	/**
	 * Places the children horizontally by their alignment and centres them vertically in the given height.
	 * @param children Children.
	 * @param aligns 1 = right after the previous child, 2 = centred between its neighbours, 3 = right before the next child.
	 * @param width The available width.
	 * @param height The height to centre the children in.
	 * @param fills is null, or per child: 1 = take the offset of the tallest child, 2 = keep, other = align the bottom with the tallest child.
	 */
	public static void layoutChildren(Widget[] children, int[] aligns, int width, int height, int[] fills) {
		// -1000 marks an indent that is not computed yet, so a real indent of -1000 would be read
		// as open.
		int[] indents = new int[children.length]; // The child-Indent values
		for (int i = 0;i < indents.length;i++) indents[i] = -1000;
		boolean hasRun = false;
		boolean stuck = false; // The last pass computed no indent: the first open child follows its left neighbour
		// Each pass fills indents whose needed neighbours are known. Align 1 needs the left
		// neighbour, 3 the right one, and 2 both. The left edge is 0 and the right edge is the
		// width.
		while (!hasRun) { // While not all elements have an indent
			hasRun = true;
			boolean progress = false;
			for (int j = 0;j < indents.length;j++) {
				int childleftindent = j > 0 ? indents[j - 1] : 0;
				int childrowwidth = j > 0 ? children[j - 1].getWidth() : 0;
				int childrightindent = j < indents.length - 1 ? indents[j + 1] : width;
				if (indents[j] == -1000) {
					int align = aligns[j];
					// After a pass with no progress, the leftmost open child falls back to align
					// 1. Its left side is always known, so the loop always ends.
					if (stuck && childleftindent != -1000) {
						align = 1;
						stuck = false;
					}
					if (align == 1 && childleftindent != -1000) indents[j] = childleftindent + childrowwidth;
					if (align == 3 && childrightindent != -1000) indents[j] = childrightindent - children[j].getWidth();
					// Example with width 100: A (width 20, align 1) gets 0, C (width 10, align 3)
					// gets 90, and B (width 30, align 2) gets 20 + (90 - 0 - 30 - 20) / 2 = 40.
					if (align == 2 && childleftindent != -1000 && childrightindent != -1000) indents[j] = childleftindent + childrowwidth + (childrightindent - childleftindent - children[j].getWidth() - childrowwidth) / 2;
					if (indents[j] == -1000) hasRun = false; // The margin of this child could not be computed yet
					else progress = true;
				}
			}
			stuck = !progress;
		}
		for (int j = 0;j < indents.length;j++) {
			children[j].setMargin(indents[j]);
			// Centres each child, e.g. height 20 and child height 10 give an offset of 5.
			children[j].setTopOffset((height - children[j].getHeight()) / 2);
		}
		// Now align the children by the tallest element
		if (fills == null) return; // Stop, when no fill modes are specified
		int maxheight = 0;
		Widget maxel = null;
		// On equal heights, the first tallest child is kept.
		for (int k = 0;k < children.length;k++) {
			if (children[k].getHeight() > maxheight) {
				maxheight = children[k].getHeight();
				maxel = children[k];
			}
		}
		for (int m = 0;m < children.length;m++) {
			if (fills[m] == 1) {
				if (children.length > 1) {
					children[m].setTopOffset(maxel.getTopOffset());
				}
				else {
					children[m].setTopOffset(0);
				}
			}
			else if (fills[m] != 2) {
				int myheight = children[m].getHeight();
				int maxh = maxel.getHeight();
				children[m].setTopOffset(maxel.getTopOffset());
				// Bottom-aligns with the tallest child. With a tallest child at offset 2 and
				// height 30, a child of height 10 gets 2 + 30 - 10 = 22.
				children[m].setTopOffset(children[m].getTopOffset() + maxh - myheight);
			}
		}
	}
	
	/**
	 * Sets the fill mode of every column, see layoutChildren.
	 */
	public void setFillMode(int fillmode) {
		for (int i = 0;i < childFill.length;i++) childFill[i] = fillmode;
	}
	
	protected int childWidth() {
		// The border takes one pixel on each side.
		return getBorderColor() != -1 ? getWidth() - 2 : getWidth(); // Remove border 
	}
	
	/**
	 * Computes the maximal sum of layout index and height of the children.
	 * @return
	 */
	public int childrenHeight() {
		int maxheight = 0;
		if (children.length > 0) {
			for (int i = 0;i < children.length;i++) {
				// Empty slots are skipped, so this works before all columns are added.
				if (children[i] != null) {
					maxheight = Math.max(maxheight, children[i].getTopOffset() + children[i].getHeight());
				}
			}
		}
		return maxheight;
	}
	
	
	/**
	 * Paints the GridPanel2. Height of children isn't taken into account,
	 * everything is kind of a canvas plug-in.
	 */
	public void paint(Screen ctx,Graphics gc,int parent_xofs,int parent_yofs, boolean selected) {
		super.paint(ctx, gc, parent_xofs, parent_yofs, selected);
		
		if (wrapFocus) {
			ctx.setActivePanel(this);
		}
		
		// Layout is redone on every paint, so changed child sizes show at once.
		layoutChildren(children, childAlign, this.childWidth(), getHeight() - 1, childFill);
		
		if (!(children[0] instanceof Button) && childAlign[0] == 1) {
			children[0].setMargin(children[0].getMargin());
		}
		
		for (int i = 0; i < children.length; i++) {
			
			// A child is shown selected only when the panel is active and selected and the child
			// has the focus. With wrapFocus, the focused child always shows as selected.
			boolean childSelected = (this.isListenerActive() & selected && i == focusIndex);
			
			if (wrapFocus && i == focusIndex) childSelected = true;
			
			children[i].paint(ctx, gc, parent_xofs + children[i].getMargin(), parent_yofs 
					+ children[i].getTopOffset(),
					childSelected);
		}
	}

	public void notifyListener(Widget source) {
		if (this.hasListener()) {
			super.notifyListener(source);
		}
		else {
			// Without a listener of its own, the panel passes the notification to the focused
			// child.
			children[focusIndex].notifyListener(children[focusIndex]);
		}
	}

	public Widget getChild(int index) {
		return children[index];
	}
	
	public void setFocus(int index) {
		// An index outside the columns is ignored.
		if (index < 0 || index >= children.length) return;
		focusIndex = index;
		repaint();
	}
	
	public int getHeight() {
		// Auto height is recomputed from the children on every call.
		if (autoHeight) return this.childrenHeight(); 
		return super.getHeight();
	}
	
	public int getFocusIndex() {
        return focusIndex;
    }
	
	public Widget getFocusedChild() {
		try {
			return children[getFocusIndex()];
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public int getChildCount() {
		return children.length;
	}
	
	public void scaleTo(int oldw, int oldh, int neww, int newh) {
		
		if (this.children != null) {
			for (int i = 0;i < children.length;i++) { // scale all children
				children[i].scaleTo(oldw, oldh, neww, newh);
			}
		}
		
		// The division is integer division before the floor, e.g. 240 * 100 / 176 = 136.
		int newx = (int)(Math.floor(neww * this.getWidth() / oldw));
		int newy = (int)(Math.floor(newh * this.getHeight() / oldh));
		
		// The children are scaled first, so auto height reflects their new sizes.
		super.setHeight(autoHeight ? childrenHeight() : newy);
		
		super.setWidth(autoWidth ? neww : newx);
		
	}
	
}
