/*
 * Widget showing one image, sized to that image at construction and in setImage. paint either
 * places the image by alignment inside the widget's bounds or, in transparent mode, copies it
 * pixel by pixel and skips the key colour. Afterwards an active, selected item draws a
 * three-rectangle frame when the screen's focused widget is a GridPanel2.
 */
package de.dranorex.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Widget {

	private int transparentColor = 0xFFFFFFFF;

	/**
	 * Mode 2 reads the key colour from the image's top-left pixel on every paint, replacing
	 * transparentColor.
	 */
	private int transparencyMode = 2;

	private int colorTolerance = 0;

	private boolean transparent = false;

	private Image image;
	
	private int alignment = 0;  //0 = left top, 1 = mid left, 2 = center, 3 = mid right, 6 = top center
	
	public ImageItem(Image image) {
		super(-1);
		this.image = image;
		// The image must be non-null here, because its size is read at once.
		setHeight(image.getHeight());
		setWidth(image.getWidth());
		this.setHeightFixed(true);
		this.setWidthFixed(true);
	}

	public void paint(Screen ctx, Graphics gc, int parent_xofs, int parent_yofs,
			boolean selected) {

		// Returning before the parent paints means a missing image also leaves the background
		// unpainted.
		if (image == null) return;
		
		super.paint(ctx, gc, parent_xofs, parent_yofs, selected);
		
		if (transparent) {
			int min_color = -1 * (this.transparentColor - colorTolerance);
			int max_color = -1 * (this.transparentColor + colorTolerance);
			if (this.transparencyMode == 2) {
				int[] topleft_color = new int[1];
				image.getRGB(topleft_color, 0, 1, 0, 0, 1, 1);
				transparentColor = topleft_color[0];
				min_color = transparentColor;
				max_color = transparentColor;
			}
	
			int col;
			int height = image.getHeight();
			for (int i = 0; i < height; i++) {
				col = image.getWidth();
				int[] buf = new int[col];
				image.getRGB(buf, 0, col, 0, i, col, 1);
				for (int c = 0; c < buf.length; c++) {
					// Pure white and colours from min_color to max_color are skipped, and in mode
					// 2 that range is just the key colour. Each other pixel is drawn by its own
					// 1x1 drawRGB call, and a failing pixel is skipped silently.
					if (buf[c] != 0xFFFFFFFF && (buf[c] < min_color || buf[c] > max_color)) {
						try {
							gc.drawRGB(buf, c, 1, parent_xofs + c, parent_yofs + i, 1, 1, false);
						} catch (Exception e) {
						}
					}
				}
	
			}
		}
		else {
			
			int xret = parent_xofs;
			int yret = parent_yofs;
			
			// Example for alignment 2 with a 100x40 widget and a 60x20 image: the image lands 20
			// pixels right of and 10 below the parent offset.
			switch (alignment) {
				case 0:
					break;
				case 1:
					yret += (getHeight() - image.getHeight()) / 2;  // y centering
					break;
				case 3:
					xret += getWidth() - image.getWidth();       // x right 
					yret += (getHeight() - image.getHeight()) / 2;  // y centering
					break;
				case 2:
					xret += (getWidth() - image.getWidth()) / 2;  // x centering
					yret += (getHeight() - image.getHeight()) / 2;  // y centering
					break;
				case 6:
					xret += (getWidth() - image.getWidth()) / 2;  // x centering
					break;
			}
			
			
			gc.drawImage(image, 
					xret, 
					yret,
					Graphics.LEFT | Graphics.TOP
					);
		}

		
		if (this.isListenerActive() && selected) {
			if (ctx.getFocusedWidget() instanceof GridPanel2) {
				gc.drawRect(parent_xofs, parent_yofs, image.getWidth() - 1, image.getHeight() - 1); // usual highlighting border
				gc.drawRect(parent_xofs + 1, parent_yofs + 1, image.getWidth() - 3, image.getHeight() - 3); // usual highlighting border
				gc.drawRect(parent_xofs - 1, parent_yofs - 1, image.getWidth() + 1, image.getHeight() + 1); // usual highlighting border
			}
		}
	}

	public void setAlignment(int align) {
		this.alignment = align;
	}

	public void setImage(Image newimg) {
		this.image = newimg;
		setHeight(image.getHeight());
		setWidth(image.getWidth());
		refresh();
	}
	
	public Image getImage() { return this.image; }

}
