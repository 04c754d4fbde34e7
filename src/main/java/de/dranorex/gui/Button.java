/*
 * Push button built on the text item. When suppressPaint is set it draws one of four public
 * images, and otherwise it draws the inherited text within a one-pixel size allowance.
 * handleGameAction records a FIRE press in wasHighlightedState, and the next paint shows the
 * pushed look and clears that state.
 */
package de.dranorex.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Button extends TextItem{

	/**
	 * Set to 1 by a FIRE action until the next paint while shown, which resets it to 0.
	 */
	private int wasHighlightedState = 0;
	
	
	public Image normalImage;
	
	public Image focusedImage;
	
	public Image selectedFocusedImage;
	
	public Image disabledImage;
	
	public boolean pressed = false;
	
	private boolean wasHighlighted = false;
	
	public Button(String newtext, int paddingLeft, int paddingRight, int xofs, int yofs, int borderColor, Font font, int width) {
		
		super(newtext,paddingLeft,paddingRight,xofs,yofs, font, width);
		this.setBorderColor(borderColor);
		this.setListenerActive(true);
		
		this.setMaxLines(2);
		
		// With suppressPaint false, paint draws the text through the parent and never the images,
		// so the image fields are needed only when it is true.
		suppressPaint = false;
		
		// Text-mode paint draws at one pixel less in each dimension and then restores the size, so
		// the extra width pixel lets the text lay out at the requested width.
		setWidth(width + 1);
		
		this.setHeight(getHeight() + 3);
		
	}
	
	public Button(String newtext, int paddingLeft, int paddingRight, int xofs, int yofs, int borderColor,Font font,int width, int textId) {
		
		this(newtext, paddingLeft, paddingRight, xofs, yofs, borderColor, font, width);
		
		super.setTextId(textId);
	}
	
	public void notifyListener(Widget source) {
		if (this.hasListener())
			super.notifyListener(source);		
	}
	
	public void paint(Screen ctx,Graphics gc,int parent_xofs,int parent_yofs, boolean selected) {

		if (ctx.refreshButton != null && ctx.getFocusedWidget() == ctx.refreshButton) {
			System.out.println("REFRESH BUTTON SELECTED");
		}
		
		if (!this.isShown()) return;

		int color = -1;

		// Unselected
		if (wasHighlightedState == 0 && !pressed) {
			
			if(this.suppressPaint) {
				if(this.isFocused()) {
					if(isHovered()) { // Mouse entered the area
						// The pressed image appears only when the pointer is over the focused
						// widget. Hovering otherwise gives the focused image.
						if(selected && ctx.getPointerWidget() == ctx.getFocusedWidget()) {
							gc.drawImage(selectedFocusedImage, parent_xofs, parent_yofs,0);
						}
						else {
							gc.drawImage(focusedImage, parent_xofs, parent_yofs,0);	
						}
					}
					else if(selected) {
						gc.drawImage(disabledImage, parent_xofs, parent_yofs,0);
					}
					else {
						gc.drawImage(normalImage, parent_xofs, parent_yofs,0);
					}
				}
				// This is not focusable
				else {
					if(selected) {
						wasHighlighted = true;
						gc.drawImage(focusedImage, parent_xofs, parent_yofs,0);
						
					}
					else {
						wasHighlighted = false;
						gc.drawImage(normalImage, parent_xofs, parent_yofs,0);
					}
				}
				super.paint(ctx, gc, parent_xofs, parent_yofs, selected);
			}
			else {
				setHeight(getHeight() - 1);
				setWidth(getWidth() - 1);
				super.paint(ctx, gc, parent_xofs , parent_yofs, selected);
				setHeight(getHeight() + 1);
				setWidth(getWidth() + 1);
			}
			return;
		}
		// Selected
		if (wasHighlightedState == 1 || pressed) {
			// Cleared before drawing, so one FIRE gives the pushed look for a single paint. The
			// pressed field keeps that look for as long as it stays true.
			wasHighlightedState = 0;
			if(this.suppressPaint) {
				if(this.isFocused()) {
					if(isHovered()) { // Mouse entered the area
						if(selected && ctx.getPointerWidget() == ctx.getFocusedWidget()) {
							gc.drawImage(selectedFocusedImage, parent_xofs, parent_yofs,0);
						}
						else {
							gc.drawImage(focusedImage, parent_xofs, parent_yofs,0);	
						}
					}
					else if(selected) {
						gc.drawImage(disabledImage, parent_xofs, parent_yofs,0);
					}
					else {
						gc.drawImage(normalImage, parent_xofs, parent_yofs,0);
					}
				}
				// This is not focusable
				else {
					if(selected) {
						gc.drawImage(focusedImage, parent_xofs, parent_yofs,0);
						
					}
					else {
						gc.drawImage(normalImage, parent_xofs, parent_yofs,0);
					}
				}
			}
			else {
				setHeight(getHeight() - 1);
				setWidth(getWidth() - 1);
				// Shifting the text one pixel right and one pixel down gives the pushed look.
				super.paint(ctx, gc, parent_xofs + 1, parent_yofs + 1, selected);
				setHeight(getHeight() + 1);
				setWidth(getWidth() + 1);
			}
		}
		setBackgroundColor(color);
	}
	
	protected void drawContent(Graphics gc) {
		
	}
	
	public int handleGameAction(int action) {
		if (action == Canvas.FIRE) {
			wasHighlightedState = 1;
			// Adds bits 1 and 2 to the text item's result. Bit 2 is the 0x02 refresh request the
			// panels test, so a containing panel passes the result on instead of moving focus.
			return 3 | super.handleGameAction(action);
		}
		return super.handleGameAction(action);
	}

}
