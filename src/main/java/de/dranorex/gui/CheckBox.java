/*
 * Check box that draws a square as tall as its font at the left. The square is white inside, with
 * a double frame in checkColor when selected or a single grey frame otherwise, and a diagonal
 * cross when checked. The label is then drawn shifted right by the square's width.
 */
package de.dranorex.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CheckBox extends TextItem {
	
	private boolean checked;
	
	private final int boxSize;
	
	public boolean highlighted = false;
	
	private int checkColor;
	
	public CheckBox(String newtext, int xofs, int checkColor, Font fnt) {
		super(newtext, xofs, fnt);
		boxSize = fnt.getHeight();
		this.checkColor = checkColor;
		this.setListenerActive(true);
	}
	
	public CheckBox(String newtext,int baseline,int paddingLeft, Font fn,int width) {
		// The label gets the given width minus the box, so box and label together fill the width.
		super(newtext,baseline,paddingLeft, fn, width - fn.getHeight());
		boxSize = fn.getHeight();
		// checkColor is not set here and keeps the int default 0, so the frame and cross draw
		// black.
		this.setListenerActive(true);
	}
	
	public CheckBox(String newtext,int baseline,int paddingLeft, int checkColor, Font fn,int width) {
		super(newtext,baseline,paddingLeft, fn, width - fn.getHeight());
		this.checkColor = checkColor;
		boxSize = fn.getHeight();
		this.setListenerActive(true);
	}
	
	public void setChecked(boolean state) {
		checked = state;
		repaint();
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void paint(Screen ctx,Graphics gc,int newXofs,int newYofs, boolean selected) {
		this.highlighted = selected;
		
		if (this.getBackgroundColor() == -1)
			ctx.repaintBackground();
		
		gc.setColor(0xFFFFFFFF);
		gc.fillRect(newXofs, newYofs, boxSize - 1, boxSize - 1);
		
		if (selected) {
			gc.setColor(this.checkColor);
			gc.drawRect(newXofs, newYofs, boxSize - 1, boxSize - 1);
			gc.drawRect(newXofs + 1, newYofs + 1, boxSize - 3, boxSize - 3);
		}
		else {
			gc.setColor(0x00A9A9A9);
			gc.drawRect(newXofs, newYofs, boxSize - 1, boxSize - 1);
		}
		
		if (checked) {
			gc.setColor(this.checkColor);
			gc.drawLine(newXofs, newYofs, newXofs + boxSize - 1,newYofs + boxSize - 1);
			gc.drawLine(newXofs + boxSize - 1, newYofs, newXofs, newYofs + boxSize - 1);
		}
		// Passes false so the label never draws its own selection look, since the box frame
		// already shows selection.
		super.paint(ctx,gc,newXofs + boxSize,newYofs, false);
	}
	
	protected int getAvailableWidth() {
		return getWidth() - boxSize;
	}
}
