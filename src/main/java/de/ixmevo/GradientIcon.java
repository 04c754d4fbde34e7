/*
 * An image item that shows a bar three pixels high, made of seven colour bands whose edges sit at
 * fixed percentages of the width. Its height is fixed and its width is not. Whenever the item is
 * scaled, the bar is rebuilt at the new target width.
 */
package de.ixmevo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.dranorex.gui.ImageItem;
import de.dranorex.gui.Screen;

public class GradientIcon extends ImageItem
{
	public GradientIcon(int p_width)
	{
		super(createGradientImage(p_width));
		
		setWidthFixed(false);
		setHeightFixed(true);				
	}
	
	public void paint(Screen p_screen, Graphics g, int x, int y, boolean sel)
	{
		g.drawImage(this.getImage(), x, y, 0);
	}
	
	private static Image createGradientImage(int p_width)
	{
		int i;				
		int c1 = 0xFF0000, c2 = 0x9B0032, c3 = 0x000099, c4 = 0xD06800;
		int c5 = 0xFFCC00, c6 = 0x999800, c7 = 0x99CC00;
		
		int height = 3;						
		int[] colors = new int[p_width*height];				
		
		// Pixels are stored row by row at index width*row+column. Band edges use integer
		// percentages, so for width 100 the columns 0–20, 21–25, 26–45, 46–50, 51–70, 71–75 and
		// 76–99 each get one colour.
		for (i=0;i < p_width;i++)
		{
			for (int j=0;j < height;j++)
			{
				if (i <= p_width*20/100){colors[p_width*j+i] = c1;}
				else if (i > p_width*20/100 && i <= p_width*25/100){colors[p_width*j+i] = c2;}
				else if (i > p_width*25/100 && i <= p_width*45/100){colors[p_width*j+i] = c3;}
				else if (i > p_width*45/100 && i <= p_width*50/100){colors[p_width*j+i] = c4;}				
				else if (i > p_width*50/100 && i <= p_width*70/100){colors[p_width*j+i] = c5;}				
				else if (i > p_width*70/100 && i <= p_width*75/100){colors[p_width*j+i] = c6;}				
				else if (i >= p_width*70/100){colors[p_width*j+i] = c7;}				
			}
		}			
				
		// With processAlpha false the pixels are drawn opaque; a width of zero or less makes
		// createRGBImage throw IllegalArgumentException.
		return Image.createRGBImage(colors, p_width, height, false);
	}	
	
	public void scaleTo(int p_maxWidth, int p_maxHeight, int p_targetWidth, int p_targetHeight)
	{				
		super.scaleTo(p_maxWidth, p_maxHeight, p_targetWidth, p_targetHeight);
		
		// Super scaling runs first, then the image is replaced by a fresh bar of exactly the
		// target width, so the bands keep their proportions.
		this.setImage(createGradientImage(p_targetWidth));
	}		
}
