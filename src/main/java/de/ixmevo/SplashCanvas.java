/*
 * Draws the full-screen start-up screen. The constructor picks a caption by language and loads a
 * splash image. paint then chooses between a plain branded layout and a loading layout with
 * caption, image, progress bar and an Exit label. setProgress updates the bar percentage and
 * repaints only in the loading layout. The left soft key, or a tap on the Exit label, destroys the
 * application through its owner.
 */
package de.ixmevo;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppSettings;

public class SplashCanvas extends Canvas 
{
	private Image splashImage = null;
	private Image partnerLogo = null;
	private int progressPercent = 0;
	private int barY, barX;
	private TextItem progressBar = null; 
	
	private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private String splashText = "";
	/**
	 * Both tables are keyed by the lang argument. A missing key yields null, which the selection
	 * below treats as having no entry.
	 */
	private Hashtable bannerTexts = new Hashtable();
	private Hashtable subtitleTexts = new Hashtable();
	private EbayMain owner = null;
	/**
	 * True once /splash.png failed to load and the first fallback image loaded; it selects
	 * paintSplash over paintLoading.
	 */
	private boolean fallbackMode = false;


	public SplashCanvas(String lang, EbayMain owner)
	{
		super();
		setFullScreenMode(true);
		this.owner = owner;
		
		try 
		{
			// Add to hashtable
			
			// Italy
			bannerTexts.put("it", "Northtel in collaborazione con Marketly");
			// United Kingdom
			bannerTexts.put("uk", "Northtel\u2019s standard mobile browsing charges will apply by accessing this content.");

			// Spain
			bannerTexts.put("es", "Solo con Northtel");
			// Germany
			bannerTexts.put("de", "");
			// France
			bannerTexts.put("fr", "");
			// Ireland
			bannerTexts.put("ie", "Brought to you by Northtel");

			// Europe
			bannerTexts.put("eu", "");

			// Subtitle texts in each local language

			// Italy
			subtitleTexts.put("it", "Marketly Mobile");
			// United Kingdom
			subtitleTexts.put("uk", "Marketly Mobile");
			// Spain
			subtitleTexts.put("es", "Marketly Mobile");
			// Germany
			subtitleTexts.put("de", "Marketly Handysoftware");
			// France
			subtitleTexts.put("fr", "Marketly Mobile");
			// Ireland
			subtitleTexts.put("ie", "Marketly Mobile");

			// EU
			subtitleTexts.put("eu", "");

			// Load banner text
			String bannerText = (String)bannerTexts.get(lang);
			String subtitleText = (String)subtitleTexts.get(lang);

			// Banner text wins only when partnerFlag is "1" and lang has an entry, even an empty
			// one, so "de" leaves the caption empty. Otherwise the subtitle is used, and an
			// unknown lang such as "us" gets the fixed default.
			if (bannerText != null && AppSettings.partnerFlag.equals("1"))
				splashText = bannerText;
			else if (subtitleText != null)
				splashText = subtitleText;
			else
				splashText = "Marketly Mobile";
			
			
			// Load splash image, falling back to the logos
			try {
		        splashImage = Image.createImage("/splash.png");
		        fallbackMode = false;
			} catch (Throwable t) {
				// Any failure of the first image, not only IOException, switches to the fallback.
				// The partner logo is optional and stays null if it cannot be loaded.
				splashImage = Image.createImage("/qbowl_ebay.png");
				
				try {
					partnerLogo = Image.createImage("/qbowl_vodafone.png");
				} catch (Throwable tvl) {
					partnerLogo = null;
				}
				fallbackMode = true;
			}
		    
			// Progress bar
		    progressBar = new TextItem("");
		    progressBar.setWidth(0);
		    // Bar height is 5% of the screen height, for example 16 pixels on a 320-pixel screen.
		    progressBar.setHeight((getHeight() * 5) / 100);
		    progressBar.setGradientStyle(BaseScreen.gradientColor, 0x99ccff, 200);
		}
		catch (IOException ex) {
		    // Only IOException is caught here, and it can come from the fallback image load; the
		    // progress bar is then not created.
		    ex.printStackTrace();
		}
	}
	
	
	public void paint(Graphics g)
	{
	    if (fallbackMode)
	        paintSplash(g);
	    else
	        paintLoading(g);
	}
	
	
	public void paintSplash(Graphics g) {
	    g.setColor(0xffffff);
	    g.fillRect(0, 0, getWidth(), getHeight());
		
        if (splashImage == null)
            return;

        // Split screen into two parts for splash image and logo 
        int textArea = (partnerLogo == null ? ((getHeight() * 20) / 100) : 
            partnerLogo.getHeight());
        
        boolean isLandscape = (getWidth() > getHeight());
        
        // Paint bottom bar
		g.setColor(0xe90000);
		g.fillRect(0, getHeight() - (textArea + 20), getWidth(), textArea + 20);
		
		// Paint logo if any
		int x = 0, y = 0;
		
		if (partnerLogo != null) {
			// In landscape the logo sits 10 pixels from the right edge; in portrait it is centred.
			// In both it is centred vertically within the bar.
			x = (isLandscape ? (getWidth() - partnerLogo.getWidth() - 10) : 
				((getWidth() - partnerLogo.getWidth()) / 2));
			y = (getHeight() - (textArea + 20)) + ((textArea + 20 - partnerLogo.getHeight()) / 2);			
			g.drawImage(partnerLogo, x, y, 0);
		}

		if (splashImage != null) {
			x = (getWidth() - splashImage.getWidth()) / 2;
			// The image is centred in the space above the bottom bar.
			y = (getHeight() - (textArea + 20) - splashImage.getHeight()) / 2;
			g.drawImage(splashImage, x, y, 0);
		}
	}
	
	public void paintLoading(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// Paint text if any
		TextItem textItem = new TextItem(splashText, 0, 0xFFFFFF, boldFont, getWidth());
		textItem.setAlignment(2);
		
		// barX and barY act as a drawing cursor moving down: caption, 5-pixel gap, image, 5-pixel
		// gap, bar, then the Loading line. The starting y centres the summed heights without the
		// gaps.
		barX = 0;
		barY = (getHeight() - (splashImage.getHeight() + textItem.getHeight() + progressBar.getHeight() + 
				smallFont.getHeight())) / 2;
		
		textItem.paint(null, g, barX, barY, false);

		// Paint image
		barX = (getWidth() - splashImage.getWidth()) / 2;
		barY += textItem.getHeight() + 5;
		
		g.drawImage(splashImage, barX, barY, 0);

		// Paint progress bar
		barY += splashImage.getHeight();
		barY += 5;
		// Fill width scales the image width by the percentage, so 45% of a 200-pixel image gives
		// 90. The outline is drawn at full image width on every paint.
		progressBar.setWidth((splashImage.getWidth() * progressPercent) / 100);
		progressBar.paint(null, g, barX, barY, false);

		g.setColor(0xa9a9a9);
		g.drawRect(barX, barY, splashImage.getWidth(), progressBar.getHeight());
		
		// Paint "Loading..." below progress bar
		g.setColor(0xa9a9a9);
		g.setFont(smallFont);
		g.drawString("Loading...", (getWidth() - smallFont.stringWidth("Loading...")) / 2, 
				barY + progressBar.getHeight() + 2, 0);

		// Paint Exit
		g.setColor(0x000000);
		g.setFont(smallFont);
		// Exit is drawn bottom-right with a 5-pixel margin, the same rectangle pointerPressed
		// tests.
		g.drawString("Exit", getWidth() - smallFont.stringWidth("Exit") - 5, 
				getHeight() - (smallFont.getHeight() + 5), 0);		
	}

		
	public void setProgress(int percent) 
	{
		// Stored as given; 0 to 100 maps onto the outline width.
		progressPercent = percent;
		if (!fallbackMode)
			repaint();
	}
	
    protected void keyPressed(int keyCode) {
		if (keyCode == AppSettings.leftSoftKey && owner != null) {
			owner.destroyApp(true);
			owner.notifyDestroyed();
		}
    }
    
    protected void keyReleased(int keyCode) {
    }
    
    protected void keyRepeated(int keyCode) {
    }
    
    protected void pointerDragged(int x, int y) {
    }
    
    protected void pointerPressed(int x, int y) {
    	// A tap counts when it is at or right of, and at or below, the Exit label's top-left
    	// corner. It is then handled as a left soft-key press.
    	if (x >= getWidth() - smallFont.stringWidth("Exit") - 5 &&
			y >= getHeight() - (smallFont.getHeight() + 5))
    		keyPressed(AppSettings.leftSoftKey);    		
    }
    
    protected void pointerReleased(int x, int y) {
    }
}
