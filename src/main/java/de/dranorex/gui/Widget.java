/*
 * Base class for drawable widgets on a Screen: it keeps size, position, text, user data, colours
 * and the border, shape and gradient style for both normal and focused states, plus an item
 * listener and a value mapper for game actions. paint records the screen and coordinates, then
 * chooses between gradient, filled background and border based on the focus flag, the shape and
 * which colours are -1, delegating to drawBorder, drawGradientBackground and GradientPainter. posX
 * is written only by paint and posY by paint or setPosY, so isWithin, repaint and refresh rely on
 * the owner and position recorded by the last paint.
 */
package de.dranorex.gui;

import de.dranorex.event.IndexMapper;
import de.dranorex.event.ItemListener;
import de.dranorex.misc.GradientPainter;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	/**
	 * Global override: while true, isEnabled reports every widget as enabled whatever its own flag
	 * says.
	 */
	public static boolean forceEnabled = false;

	// shapes: 1 = rounded rectangle, 2 = rectangle
	private short bgShape = 2;
	// sides: 0 = top, 1 = bottom, 2 = left, 3 = right, 4 = all sides
	private short borderSide = 4;

	/**
	 * Focused counterparts of borderSide and bgShape; paint and drawBorder switch to these
	 * whenever the focus argument is true.
	 */
	private short focusBorderSide = 4;
	private short focusBgShape = 2;

	// 10 = nothing, 11 = background and border, 12 = background only, 13 = border only
	private short paintState;

	/**
	 * When set, scaleTo leaves the matching dimension untouched.
	 */
	private boolean widthFixed = false;
	private boolean heightFixed = false;

	/**
	 * setRoundedCorners writes all three radii to the same value; the unfocused painting reads
	 * only borderRadius.
	 */
	private int borderRadius = 20;
	private int baseBorderRadius = 20;
	private int savedBorderRadius = 20;

	/**
	 * Same trio for the focused state, written by setFocusRoundedCorners; the focused fill and
	 * gradient read focusBorderRadius.
	 */
	private int focusBorderRadius = 20;
	private int baseFocusBorderRadius = 20;
	private int savedFocusBorderRadius = 20;

	/**
	 * Stay -1 until a gradient style setter supplies colours; they are passed on to
	 * GradientPainter as the two ends of the colour ramp.
	 */
	private int focusGradientStart = -1;
	private int focusGradientEnd = -1;
	private int gradientStart = -1;
	private int gradientEnd = -1;

	/**
	 * Once true, paint draws the gradient instead of the plain fill for that state, ignoring
	 * paintState.
	 */
	private boolean focusGradientEnabled = false;
	private boolean gradientEnabled = false;

	// gradient types: 100 = lines from bottom, 200 = lines from top, 500 = centered fill
	private int focusGradientType = -1;
	private int gradientType = -1;

	public int extraState = -1;
	/**
	 * When true, paint returns before recording owner or position, so repaint keeps using the
	 * previous area.
	 */
	public boolean suppressPaint = false;

	private int margin = 0;
	private int topOffset = 0;
	private ItemListener listener = null;
	/**
	 * Maps a game action to an int in handleGameAction; while null every action yields 0.
	 */
	private IndexMapper valueMapper = null;
	private boolean enabled = true;
	/**
	 * Turned on by setListener; kept apart from the listener reference, which hasListener tests
	 * instead.
	 */
	private boolean listenerActive = false;
	private boolean shown = true;

	/**
	 * -1 means no colour: a background or border whose colour is -1 is skipped by paint and
	 * drawBorder.
	 */
	private int borderColor = -1;
	private int focusBorderColor = -1;
	private int backgroundColor = -1;
	private int focusBackgroundColor = -1;

	private int height = 0;
	private int width = 0;

	private int posX, posY;
	private int textId;
	private String text;
	private Object data = null;

	/**
	 * Set on every paint; until the first paint it is null and repaint and refresh do nothing.
	 */
	public Screen owner;

	private boolean focused, hovered;

	/**
	 * The focused background stays -1 here, so the focused state paints no fill unless it is set
	 * later.
	 */
	protected Widget(int color) {
		backgroundColor = color;
	}

	protected Widget(int color, int focusColor) {
		backgroundColor = color;
		focusBackgroundColor = focusColor;
	}

	public final void setShown(boolean flag) {
		shown = flag;
	}

	public final boolean isShown() {
		return shown;
	}

	public final void setTopOffset(int offset) {
		topOffset = offset;
	}

	public final int getTopOffset() {
		return topOffset;
	}

	public void setMargin(int value) {
		margin = value;
	}

	public int getMargin() {
		return margin;
	}

	public final int getTextId() {
		return textId;
	}

	public final void setTextId(int textId) {
		this.textId = textId;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public final int getBorderColor() {
		return borderColor;
	}

	public void setListenerActive(boolean flag) {
		listenerActive = flag;
	}

	public final boolean isListenerActive() {
		return listenerActive;
	}

	public final void setEnabled(boolean flag) {
		enabled = flag;
	}

	public final boolean isEnabled() {
		if (forceEnabled) {
			return true;
		}
		return enabled;
	}

	/**
	 * Marks the listener active even when il is null; hasListener still reports false in that
	 * case.
	 */
	public final void setListener(ItemListener il) {
		listenerActive = true;
		listener = il;
	}

	/**
	 * Any Exception thrown by the listener is caught and discarded, so a failing callback never
	 * reaches the caller; the sender argument is passed on rather than this.
	 */
	public void notifyListener(Widget sender) {
		if (listener != null) {
			try {
				listener.onItemSelected(sender);
			} catch (Exception e) {
			}
		}
	}

	public int handleGameAction(int action) {
		return valueMapper == null ? 0 : valueMapper.apply(action);
	}

	/**
	 * True only when the whole last painted rectangle lies inside the bounds, edges inclusive; for
	 * example position (10,20) with size 50x30 fits (0,0,60,50) because 10+50 = 60 and 20+30 = 50.
	 */
	public boolean isWithin(int x1, int y1, int x2, int y2) {
		return (getPosX() >= x1 && getPosY() >= y1 && getPosY() + getHeight() <= y2 && getPosX()+getWidth() <= x2); 
	}
	
	public void paint(Screen screen, Graphics g, int x, int y, boolean focus) {
		// Hidden or suppressed widgets draw nothing and keep their old position and owner.
		if (!shown || suppressPaint) {
			return;
		}

		// Reset on each call so a state from an earlier paint never carries over.
		paintState = 10;
		owner = screen;

		// Stored before drawing so isWithin and repaint use where the widget was last drawn.
		this.posX = x;
		this.posY = y;

		if (focus) {
			// Picks what to draw from which focus colours are set; for example
			// focusBackgroundColor 0x336699 with focusBorderColor -1 gives 12, a fill with no
			// border.
			if (focusBackgroundColor != -1 && focusBorderColor != -1) {
				paintState = 11;
			} else if (focusBackgroundColor != -1) {
				paintState = 12;
			} else if (focusBorderColor != -1) {
				paintState = 13;
			} else {
				paintState = 10;
			}

			// Shape 1 is rounded and 2 is rectangular; any other value draws nothing.
			switch (focusBgShape) {
			case 1:
				// The gradient branch ignores paintState; drawBorder itself returns when the focus
				// border colour is -1.
				if (focusGradientEnabled == true) {
					// paint gradient + border + background
					drawGradientBackground(screen, g, x, y, focusBorderRadius, focusGradientStart,
							focusGradientEnd, focusBackgroundColor, focusGradientType);

					drawBorder(g, x, y, focusBorderColor, focus);
				} else {
					// State 10 matches no case, so a widget with neither focus colour set draws
					// nothing here.
					switch (paintState) {
					case 11:
						g.setColor(focusBackgroundColor);
						g.fillRoundRect(x, y, getWidth(), getHeight(), focusBorderRadius, focusBorderRadius);

						drawBorder(g, x, y, focusBorderColor, focus);

						break;
					case 12:
						g.setColor(focusBackgroundColor);
						g.fillRoundRect(x, y, getWidth(), getHeight(), focusBorderRadius, focusBorderRadius);
						break;

					case 13:
						drawBorder(g, x, y, focusBorderColor, focus);
						break;
					}

				}
				break;

			case 2:
				// Draws one horizontal line per row, stepping from the start colour to the end
				// colour over the widget's height, then puts the border on top.
				if (focusGradientEnabled == true) {
					GradientPainter.drawGradientLines(g, x, y, getWidth(), getHeight(), focusGradientStart,
							focusGradientEnd, focusGradientType);
					// if focusBorderColor not -1 paint border for focus
					drawBorder(g, x, y, focusBorderColor, focus);
				} else {
					switch (paintState) {
					case 11:
						g.setColor(focusBackgroundColor);
						g.fillRect(x, y, getWidth(), getHeight());

						drawBorder(g, x, y, focusBorderColor, focus);
						break;

					case 12:
						g.setColor(focusBackgroundColor);
						g.fillRect(x, y, getWidth(), getHeight());
						break;

					case 13:
						// draw just border
						drawBorder(g, x, y, focusBorderColor, focus);
						break;
					}
				}
				break;

			default:
				break;
			}
		} else {
			// Same selection as the focused branch, using the normal background and border
			// colours.
			if (backgroundColor != -1 && borderColor != -1) {
				paintState = 11;
			} else if (backgroundColor != -1) {
				paintState = 12;
			} else if (borderColor != -1) {
				paintState = 13;
			} else {
				paintState = 10;
			}

			// Same shape dispatch as the focused branch, with the normal radius and gradient
			// settings.
			switch (bgShape) {
			case 1:
				if (gradientEnabled == true) {
					// paint gradient + border + background
					drawGradientBackground(screen, g, x, y, borderRadius, gradientStart, gradientEnd,
							backgroundColor, gradientType);

					drawBorder(g, x, y, borderColor, focus);
				} else {
					switch (paintState) {
					case 11:
						g.setColor(backgroundColor);
						g.fillRoundRect(x, y, getWidth(), getHeight(), borderRadius, borderRadius);

						drawBorder(g, x, y, borderColor, focus);
						break;

					case 12: {
						g.setColor(backgroundColor);
						g.fillRoundRect(x, y, getWidth(), getHeight(), borderRadius, borderRadius);
					}
						break;

					case 13: {
						// paint border if borderColor is not -1
						drawBorder(g, x, y, borderColor, focus);
					}
						break;

					}

				}
				break;

			case 2:

				if (gradientEnabled == true) {
					GradientPainter.drawGradientLines(g, x, y, getWidth(), getHeight(), gradientStart, gradientEnd,
							gradientType);

					// if borderColor not -1 paint border
					drawBorder(g, x, y, borderColor, focus);
				} else {

					switch (paintState) {
					case 11: {
						g.setColor(backgroundColor);
						g.fillRect(x, y, getWidth(), getHeight());

						drawBorder(g, x, y, borderColor, focus);
					}
						break;
					case 12: {
						g.setColor(backgroundColor);
						g.fillRect(x, y, getWidth(), getHeight());
					}
						break;

					case 13: {
						// paint border if borderColor is not -1
						drawBorder(g, x, y, borderColor, focus);
					}
						break;
					}
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Takes shape and side from the focus settings when focus is true, otherwise from the normal
	 * ones; side values outside 0 to 4 or shapes other than 1 and 2 draw nothing.
	 */
	private void drawBorder(Graphics g, int x, int y, int aBorderColor, boolean focus) {
		if (aBorderColor == -1) {
			return;
		}

		short bType = bgShape;
		short bSide = borderSide;
		if (focus) {
			bType = focusBgShape;
			bSide = focusBorderSide;
		}

		switch (bType) {
		case 2:
			switch (bSide) {
			// Left and right borders sit one pixel outside the widget: with x 10 the left line
			// runs at x 9, and with width 50 the right line at x 61.
			case 2: {
				g.setColor(aBorderColor);
				g.drawLine(x - 1, y, x - 1, y + getHeight());
			}
				break;
			case 3: {
				g.setColor(aBorderColor);
				g.drawLine(x + getWidth() + 1, y, x + getWidth() + 1, y + getHeight());
			}
				break;
			// On the rectangular shape the top and bottom lines lie on the widget's own edge rows.
			case 0: {
				g.setColor(aBorderColor);
				g.drawLine(x, y, x + getWidth(), y);
			}
				break;
			case 1: {
				System.err.println("Border Bottom.................................");
				g.setColor(aBorderColor);
				g.drawLine(x, y + getHeight(), x + getWidth(), y + getHeight());
			}
				break;
			// Graphics.drawRect covers width+1 by height+1 pixels, so passing getHeight()-1 keeps
			// the outline within the widget's height.
			case 4: {
				g.setColor(aBorderColor);
				// draw a full border
				g.drawRect(x, y, getWidth(), getHeight() - 1);
			}
				break;
			}
			break;
		case 1:
			switch (bSide) {
			case 2: {
				g.setColor(aBorderColor);
				g.drawLine(x - 1, y, x - 1, y + getHeight());
			}
				break;
			case 3: {
				g.setColor(aBorderColor);
				g.drawLine(x + getWidth() + 1, y, x + getWidth() + 1, y + getHeight());
			}
				break;
			// For the rounded shape the top and bottom lines also move one pixel outside, like the
			// side lines.
			case 0: {
				g.setColor(aBorderColor);
				g.drawLine(x, y - 1, x + getWidth(), y - 1);
			}
				break;
			case 1: {
				g.setColor(aBorderColor);
				g.drawLine(x, y + getHeight() + 1, x + getWidth(), y + getHeight() + 1);
			}
				break;

			case 4: {
				g.setColor(aBorderColor);
				g.drawRoundRect(x, y, getWidth(), getHeight() - 1, borderRadius, borderRadius);
			}
				break;
			}
			break;
		}
	}

	/**
	 * Types 100, 200 and any unknown value all go to drawGradientBorder; only 500 uses the
	 * nested-frame fill.
	 */
	private void drawGradientBackground(Screen screen, Graphics g, int x, int y, int aBorderRadius, int startColor,
			int endColor, int passedBackgroundColor, int type) {
		switch (type) {
		case 100: {
			GradientPainter.drawGradientBorder(g, x, y, getWidth(), getHeight(), aBorderRadius, startColor, endColor,
					passedBackgroundColor, type);
		}
			break;

		case 200: {
			GradientPainter.drawGradientBorder(g, x, y, getWidth(), getHeight(), aBorderRadius, startColor, endColor,
					passedBackgroundColor, type);
		}
			break;
		// The fill draws half the radius in nested frames; with radius 20 that is 10 frames, each
		// inset one more pixel on every side.
		case 500: {
			GradientPainter.drawGradientFill(g, x, y, getWidth(), getHeight(), aBorderRadius,
					passedBackgroundColor, startColor, endColor, aBorderRadius / 2);
		}
			break;

		default: {
			GradientPainter.drawGradientBorder(g, x, y, getWidth(), getHeight(), aBorderRadius, startColor, endColor,
					passedBackgroundColor, type);
		}
			break;
		}

	}

	public void setHeight(int aheight) {
		height = aheight;
	}

	/**
	 * A hidden widget reports height 0 so layout and isWithin treat it as collapsed; width is
	 * returned unchanged.
	 */
	public int getHeight() {
		return shown ? height : 0;
	}

	public void setWidth(int awidth) {
		width = awidth;
	}

	public int getWidth() {
		return width;
	}

	public void setWidthFixed(boolean afixedFlag) {
		widthFixed = afixedFlag;
	}

	public void setHeightFixed(boolean afixedFlag) {
		heightFixed = afixedFlag;
	}

	public boolean isHeightFixed() {
		return heightFixed;
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	/**
	 * Package-private so classes in this package can move the widget vertically between paints.
	 */
	final void setPosY(int y) {
		posY = y;
	}

	public final boolean hasListener() {
		return listener != null;
	}

	/**
	 * Asks the owner to redraw only the last painted rectangle.
	 */
	public final void repaint() {
		if (owner != null) {
			owner.repaintArea(getPosX(), getPosY(), getWidth(), getHeight());
		}
	}

	public final void refresh() {
		// Skipped while the owner has refreshBlocked set.
		if (owner != null && !owner.refreshBlocked) {
			owner.refresh();
		}
	}

	/**
	 * Any value other than 1 falls back to the rectangle shape.
	 */
	public void setBackgroundShape(int abgShape) {
		switch (abgShape) {
		case 1:
			bgShape = 1;
			break;
		case 2:
			bgShape = 2;
			break;
		default:
			bgShape = 2;
			break;
		}

	}

	public void setFocusBorderColor(int color) {
		focusBorderColor = color;

	}

	public final boolean isFocused() {
		return focused;
	}

	final boolean isHovered() {
		return hovered;
	}

	/**
	 * Unknown types fall back to 200, and every call enables the normal-state gradient.
	 */
	public void setGradientStyle(int startColor, int endColor, int type) {
		gradientEnd = endColor;

		gradientStart = startColor;

		switch (type) {

		case 100:
			gradientType = 100;
			break;

		case 200:
			gradientType = 200;
			break;

		case 300:
			gradientType = 300;
			break;
		case 400:
			gradientType = 400;
			break;
		case 500:
			gradientType = 500;
			break;

		default:
			gradientType = 200;
			break;
		}
		gradientEnabled = true;

	}

	/**
	 * Stored unchecked; drawBorder draws nothing for values outside 0 to 4.
	 */
	public void setBorderSide(short sideFlag) {
		borderSide = sideFlag;

	}

	/**
	 * Mirror of setGradientStyle for the focused state.
	 */
	public void setFocusGradientStyle(int startColor, int endColor, int type) {
		focusGradientEnd = endColor;
		focusGradientStart = startColor;

		switch (type) {

		case 100:
			focusGradientType = 100;
			break;

		case 200:
			focusGradientType = 200;
			break;

		case 300:
			focusGradientType = 300;
			break;
		case 400:
			focusGradientType = 400;
			break;
		case 500:
			focusGradientType = 500;
			break;

		default:
			focusGradientType = 200;
			break;
		}

		focusGradientEnabled = true;

	}

	/**
	 * Besides setting the radius this switches the normal shape to rounded, overriding
	 * setBackgroundShape.
	 */
	public void setRoundedCorners(int borderRadiusSize) {
		savedBorderRadius = borderRadiusSize;
		baseBorderRadius = borderRadiusSize;
		borderRadius = borderRadiusSize;

		bgShape = 1;

	}

	public void setFocusRoundedCorners(int radius) {
		savedFocusBorderRadius = radius;
		baseFocusBorderRadius = radius;

		focusBorderRadius = radius;

		focusBgShape = 1;
	}

	public void setData(Object o) {
		data = o;

	}

	public Object getData() {
		return data;
	}

	public void setFocusBorderSide(short sideFlag) {
		focusBorderSide = sideFlag;

	}

	/**
	 * Scales each free dimension by target over current; width 60 with current 240 and target 320
	 * gives 320*60/240 = 80. A current size of 0 throws ArithmeticException from the integer
	 * division.
	 */
	public void scaleTo(int currentWidth, int currentHeight, int targetWidth, int targetHeight) {
		if (!widthFixed) {
			setWidth((int) Math.floor((targetWidth * getWidth()) / currentWidth));
		}

		if (!heightFixed) {
			// Uses the raw height field rather than getHeight, so a hidden widget's stored height
			// is scaled too.
			setHeight((int) Math.floor((targetHeight * height) / currentHeight));
		}
	}

}
