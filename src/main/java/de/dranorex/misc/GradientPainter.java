package de.dranorex.misc;

import javax.microedition.lcdui.Graphics;

/**
 * Static drawing helpers for MIDP Graphics. Colours are read back through setColor and the
 * get*Component calls, so alpha is dropped.
 */
public class GradientPainter {

	/**
	 * Draw a rounded frame with white background
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param width Frame Width
	 * @param height Frame Height
	 * @param borderRadiusWidth Border Radius Width
	 * @param borderRadiusHeight Border Radius Height
	 * @param borderColor ARGB for Border
	 */
	public static void drawRoundedFrame(Graphics g, int x,int y,int width, int height,int borderRadiusWidth,int borderRadiusHeight,int borderColor) {

		// Strokes the rounded frame, then squares the bottom corners with a rectangle of height
		// borderRadiusWidth and fills its inside white. For example, height 40 and radius 20
		// whiten rows y+20 to y+39 inside the left and right edges.
		g.setColor(borderColor);
		g.drawRoundRect(x,y,width,height,borderRadiusWidth,borderRadiusHeight);
		g.drawRect(x,y+(height-borderRadiusWidth),width,borderRadiusWidth);

		g.setColor(0xFFFFFF);
		g.fillRect(x+1,y+(height-borderRadiusWidth),width-1,borderRadiusWidth);


	}

	/**
	 * Draw an Outline
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param width Outline Width
	 * @param height Outline Height
	 * @param borderRadiusWidth Border Radius Width
	 * @param borderRadiusHeight Border Radius Height
	 * @param borderColor ARGB for Border
	 */
	public static void drawRoundedOutline(Graphics g, int x,int y,int width, int height,int borderRadiusWidth,int borderRadiusHeight,int borderColor) {
		g.setColor(borderColor);
		g.drawRoundRect(x,y,width,height,borderRadiusWidth,borderRadiusHeight);

	}
	
	/**
	 * Dark means R+G+B below 382 (765 / 2 in integer division); alpha is ignored. For example,
	 * 0x7F7F7F sums to 381 and is dark, while 0x808080 sums to 384 and is not.
	 */
	public static boolean isDarkColor(int argbColor) {

		int rgb[] = splitRgb(argbColor);
		int maxCombinedColorValue = 255 * 3;
		if (rgb.length != 4) {
			return true;
		}

		if (!(rgb[1] == -1 || rgb[2] == -1 || rgb[3] == -1)) {
			return rgb[1] + rgb[2] + rgb[3] < maxCombinedColorValue / 2;
		}

		return true;
	}

	private static int[] splitRgb(int argbColor) {
		int components[] = new int[4];
		// Padding makes every int exactly eight hex digits, for example 0xFF becomes 000000ff.
		// Negative ints already have eight.
		String hex = Integer.toHexString(argbColor);
		while (hex.length() < 8) hex = "0" + hex;

		if (hex.length() == 8) {
			components[0] = Integer.parseInt(hex.substring(0, 2), 16);
			components[1] = Integer.parseInt(hex.substring(2, 4), 16);
			components[2] = Integer.parseInt(hex.substring(4, 6), 16);
			components[3] = Integer.parseInt(hex.substring(6, 8), 16);

		} else if (hex.length() == 6) {
			components[0] = 0;
			components[1] = Integer.parseInt(hex.substring(0, 2), 16);
			components[2] = Integer.parseInt(hex.substring(2, 4), 16);
			components[3] = Integer.parseInt(hex.substring(4, 6), 16);
		} else {
			components[0] = -1;
			components[1] = -1;
			components[2] = -1;
			components[3] = -1;
		}
		return components;
	}
	
	/**
	 * Draw a Gradient Border
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param w Width
	 * @param h Height
	 * @param borderSize Radius
	 * @param startColor Begin Color ARGB
	 * @param endColor End Color ARGB
	 * @param outlineColor Outline Color ARGB
	 * @param gradientType Gradient Type
	 */
	public static void drawGradientBorder(Graphics g, int x,int y,int w, int h,int borderSize,int startColor,int endColor,int outlineColor,int gradientType) 
	{
		// Only types 100 to 400 set a length. Any other type draws no lines, only the outlines.
		int clength=0;		

		if(gradientType==100 || gradientType==200)clength=h;			
		if(gradientType==300 || gradientType==400)clength=w;
		
		
		g.setStrokeStyle(Graphics.SOLID);
		
		int r1,g1,b1,r2,g2,b2;
		// rb / 3 bounds the softening rings below. Radius 20 gives rb 10 and rings c = 1 and 2;
		// below radius 12 no rings are drawn.
		int rb=borderSize/2;
		int steps;

		g.setColor(startColor);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(endColor);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();

	
		
		for(steps=1;steps<clength;steps++)
		{
				// The start colour's weight falls along the length. For example, h 50 at step 10
				// gives 80% start and 20% end.
				int startPercent = (100-((steps*100)/clength));
				if (startPercent<=0){startPercent=1;}
				if (startPercent>100){startPercent=100;}
				int endPercent = 100-startPercent;
				int r=(r2*startPercent)/100 + (r1*endPercent)/100;
				int grn=(g2*startPercent)/100 + (g1*endPercent)/100;
				int b3=(b2*startPercent)/100 + (b1*endPercent)/100;								
	
			{			
				 // setColor(int, int, int) throws IllegalArgumentException outside 0 to 255, and
				 // these clamps guard against that.
				 if(r>255){r=255;}
				 if(r<0){r=0;}
				 if(grn>255){grn=255;}
				 if(grn<0){grn=0;}
				 if(b3>255){b3=255;}
				 if(b3<0){b3=0;}

				
				
				g.setColor(r,grn,b3);
				
				switch (gradientType){
				case 100:{										
					// Lines cover rows y+1 to y+h-1, inset one pixel at each side; type 100 starts
					// at the bottom.
					g.drawLine(x+1,y+h-steps ,x+w-1,y+h-steps);			
				}break;
				
				case 200:{										
					g.drawLine(x+1,y+steps ,x+w-1,y+steps);			
				}break;			
				default :break;
				
				}
				
						
			}
									
		}
		
		// soften the edge with outlines shifted around the area
		for(int c=1;c<rb/3;c++)
		{
			drawRoundedOutline(g, x-c, y-c, w + (2*c), h + (2*c),borderSize,borderSize,outlineColor);
			drawRoundedOutline(g, x-c +1, y, w + (2*c), h + (2*c),borderSize,borderSize,outlineColor);
			drawRoundedOutline(g,x, y-c +1 , w + (2*c), h + (2*c),borderSize,borderSize,outlineColor);
			drawRoundedOutline(g,x-c -1,y , w + (2*c), h + (2*c),borderSize,borderSize,outlineColor);		
			drawRoundedOutline(g,x, y-c -1, w + (2*c), h + (2*c),borderSize,borderSize,outlineColor);
		}
	}

	/**
	 * Fill a rounded area with nested frames fading from begin to end color
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param w Width
	 * @param h Height
	 * @param borderSize Radius
	 * @param interiorColor Interior Color ARGB (not used)
	 * @param startColor Begin Color ARGB
	 * @param endColor End Color ARGB
	 * @param frameCount Number of nested frames
	 */
	public static void drawGradientFill(Graphics g, int x,int y,int w, int h,int borderSize,int interiorColor,int startColor,int endColor,int frameCount )
	{
		int r1,g1,b1,r2,g2,b2;
		
		g.setStrokeStyle(Graphics.SOLID);
				
		int tmpColor;

		g.setColor(startColor);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(endColor);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();



		// A frameCount of 0 or less draws nothing. Each frame is inset one pixel per side, and the
		// first uses the pure start colour; with 10 frames the last is 10% start and 90% end.
		for(int frame=0;frame<frameCount;frame++)
		{
				int startPercent = (100-((frame*100)/frameCount));
				
				if (startPercent<=0){startPercent=1;}
				if (startPercent>100){startPercent=100;}
				int endPercent = 100-startPercent;

				int r=(r2*startPercent)/100 + (r1*endPercent)/100;
				int grn=(g2*startPercent)/100 + (g1*endPercent)/100;
				int b3=(b2*startPercent)/100 + (b1*endPercent)/100;

				if(r>255){r=255;}
				if(r<0){r=0;}
				if(grn>255){grn=255;}
				if(grn<0){grn=0;}
				if(b3>255){b3=255;}
				if(b3<0){b3=0;}

				g.setColor(r,grn,b3);
				tmpColor=g.getColor();

				// Each frame also whitens its own bottom strip through drawRoundedFrame.
				drawRoundedFrame(g,x+frame,y+frame,w-(frame*2) , h-(frame*2),borderSize,borderSize,tmpColor);
				
				// From the second frame on, four outlines shifted by one pixel fill gaps between
				// neighbouring rounded curves. The first frame gets none, so nothing is drawn
				// outside the given area.
				if(frame>0){
					drawRoundedOutline(g, x+frame+1, y+frame, w-(frame*2) , h-(frame*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+frame-1, y+frame, w-(frame*2) , h-(frame*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+frame, y+frame+1, w-(frame*2) , h-(frame*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+frame, y+frame-1, w-(frame*2) , h-(frame*2),borderSize,borderSize,tmpColor);
				}
		}

	}
	
	/**
	 * Draw gradient lines
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param w Width
	 * @param h Height
	 * @param startColor Begin Color ARGB
	 * @param endColor End Color ARGB
	 * @param gradientType Gradient Type (100: from bottom, 200: from top)
	 */
	public static void drawGradientLines(Graphics g, int x, int y,int w, int h,int startColor,int endColor,int gradientType)
	{
		
		int clength=0;
		
		if(gradientType==100 || gradientType==200)clength=h;
		
		if(gradientType==300 || gradientType==400)clength=w;
		
		
		int r1,g1,b1,r2,g2,b2;

		g.setStrokeStyle(Graphics.SOLID);
        

		int steps;

		g.setColor(startColor);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(endColor);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();

		// Unlike drawGradientBorder, lines span the full width from x to x+w. Rows y+1 to y+h-1
		// are drawn, and only for types 100 and 200.
		for(steps=1;steps<clength;steps++)
		{
				int startPercent = (100-((steps*100)/clength));
				
				if (startPercent<=0){startPercent=1;}
				if (startPercent>100){startPercent=100;}
				int endPercent = 100-startPercent;

				int r=(r2*startPercent)/100 + (r1*endPercent)/100;
				int grn=(g2*startPercent)/100 + (g1*endPercent)/100;
				int b3=(b2*startPercent)/100 + (b1*endPercent)/100;

				if(r>255){r=255;}
				if(r<0){r=0;}
				if(grn>255){grn=255;}
				if(grn<0){grn=0;}
				if(b3>255){b3=255;}
				if(b3<0){b3=0;}

				g.setColor(r,grn,b3);
								
				switch (gradientType){
				case 100:{										
					g.drawLine(x,y+h-steps ,x+w,y+h-steps);			
				}break;
				
				case 200:{										
					g.drawLine(x,y+steps ,x+w,y+steps);			
				}break;			
				default :break;
				
				}
				
		
			
		}
	
	}
	
	
}
