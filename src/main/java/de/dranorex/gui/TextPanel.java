package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A panel showing lines of text beside an optional image.
 */
public class TextPanel extends Widget {

	private final Vector lines = new Vector();

	private Image image = null;

	private final int offsetX, offsetY;

	/**
	 * @param x left inset of the content
	 * @param y top inset of the content
	 * @param width the panel's width
	 */
	public TextPanel(int x, int y, int width) {
		super(-1);
		offsetX = x;
		offsetY = y;
		setWidth(width);
		setHeight(0);
	}

	public void setImage(Image image) {
		this.image = image;
		layout();
	}

	/**
	 * Adds a paragraph, wrapped to the width beside the image.
	 */
	public void addLine(String text, Font font, int color) {
		// Width 0 gives the natural width first; layout() then sets the real width, which rewraps
		// the text.
		lines.addElement(new TextItem(text, color, -1, font, 0));
		layout();
	}

	private void layout() {
		// The text column starts 2 px right of the image, so a change of image needs a new layout.
		int textX = image == null ? offsetX : offsetX + image.getWidth() + 2;
		int height = 0;
		for (int i = 0; i < lines.size(); i++) {
			TextItem line = (TextItem) lines.elementAt(i);
			line.setWidth(getWidth() - textX);
			height += line.getHeight();
		}
		// Height is the taller of text and image plus both insets, e.g. offsetY 2, text 30, image
		// 40 gives 44.
		setHeight(offsetY * 2 + Math.max(height, image == null ? 0 : image.getHeight()));
	}

	public void paint(Screen screen, Graphics g, int x, int y, boolean focus) {
		super.paint(screen, g, x, y, focus);
		int textX = x + offsetX;
		if (image != null) {
			g.drawImage(image, textX, y + offsetY, Graphics.LEFT | Graphics.TOP);
			textX += image.getWidth() + 2;
		}
		int lineY = y + offsetY;
		for (int i = 0; i < lines.size(); i++) {
			TextItem line = (TextItem) lines.elementAt(i);
			// Lines are placed one below another using the heights from layout and are always
			// painted unfocused.
			line.paint(screen, g, textX, lineY, false);
			lineY += line.getHeight();
		}
	}
}
