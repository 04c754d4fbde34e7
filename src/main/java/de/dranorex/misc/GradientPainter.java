package de.dranorex.misc;

import javax.microedition.lcdui.Graphics;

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
	 * @param b ARGB for Border
	 */
	public static void drawRoundedFrame(Graphics g, int x,int y,int width, int height,int borderRadiusWidth,int borderRadiusHeight,int b) {

		g.setColor(b);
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
	 * @param b ARGB for Border
	 */
	public static void drawRoundedOutline(Graphics g, int x,int y,int width, int height,int borderRadiusWidth,int borderRadiusHeight,int b) {
		g.setColor(b);
		g.drawRoundRect(x,y,width,height,borderRadiusWidth,borderRadiusHeight);

	}
	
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

	private static int[] splitRgb(int a) {
		int retvals[] = new int[4];
		Integer i1 = new Integer(a);
		String s1 = new String(Integer.toHexString(a));
		while (s1.length() < 8) s1 = "0" + s1;

		if (s1.length() == 8) {
			retvals[0] = Integer.parseInt(s1.substring(0, 2), 16);
			retvals[1] = Integer.parseInt(s1.substring(2, 4), 16);
			retvals[2] = Integer.parseInt(s1.substring(4, 6), 16);
			retvals[3] = Integer.parseInt(s1.substring(6, 8), 16);

		} else if (s1.length() == 6) {
			retvals[0] = 0;
			retvals[1] = Integer.parseInt(s1.substring(0, 2), 16);
			retvals[2] = Integer.parseInt(s1.substring(2, 4), 16);
			retvals[3] = Integer.parseInt(s1.substring(4, 6), 16);
		} else {
			retvals[0] = -1;
			retvals[1] = -1;
			retvals[2] = -1;
			retvals[3] = -1;
		}
		return retvals;
	}
	
	/**
	 * Draw a Gradient Border
	 * @param g Graphics to draw on
	 * @param x Start X
	 * @param y Start Y
	 * @param w Width
	 * @param h Height
	 * @param borderSize Radius
	 * @param bar Begin Color ARGB
	 * @param egr End Color ARGB
	 * @param isfbar Outline Color ARGB
	 * @param gradientType Gradient Type
	 */
	public static void drawGradientBorder(Graphics g, int x,int y,int w, int h,int borderSize,int bar,int egr,int isfbar,int gradientType) 
	{
		int clength=0;		

		if(gradientType==100 || gradientType==200)clength=h;			
		if(gradientType==300 || gradientType==400)clength=w;
		
		
		g.setStrokeStyle(g.SOLID);
		
		int r1,g1,b1,r2,g2,b2;
		int curX=0;
		int curY=borderSize/2;
		int rb=borderSize/2;
		int steps;
		
		int tmpColor;

		g.setColor(bar);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(egr);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();

	
		
		for(steps=1;steps<clength;steps++)
		{
				int per1 = (100-((steps*100)/clength));
				if (per1<=0){per1=1;}
				if (per1>100){per1=100;}
				int per2 = 100-per1;
				int r=(r2*per1)/100 + (r1*per2)/100;
				int grn=(g2*per1)/100 + (g1*per2)/100;
				int b3=(b2*per1)/100 + (b1*per2)/100;								
	
			{			
				 if(r>255){r=255;}
				 if(r<0){r=0;}
				 if(grn>255){grn=255;}
				 if(grn<0){grn=0;}
				 if(b3>255){b3=255;}
				 if(b3<0){b3=0;}

				
				
				g.setColor(r,grn,b3);
				tmpColor=g.getColor();
				
				switch (gradientType){
				case 100:{										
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
			drawRoundedOutline(g, x-c, y-c, w + (2*c), h + (2*c),borderSize,borderSize,isfbar);
			drawRoundedOutline(g, x-c +1, y, w + (2*c), h + (2*c),borderSize,borderSize,isfbar);
			drawRoundedOutline(g,x, y-c +1 , w + (2*c), h + (2*c),borderSize,borderSize,isfbar);
			drawRoundedOutline(g,x-c -1,y , w + (2*c), h + (2*c),borderSize,borderSize,isfbar);		
			drawRoundedOutline(g,x, y-c -1, w + (2*c), h + (2*c),borderSize,borderSize,isfbar);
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
	 * @param isfbar Interior Color ARGB (not used)
	 * @param bar Begin Color ARGB
	 * @param egr End Color ARGB
	 * @param max_iter Number of nested frames
	 */
	public static void drawGradientFill(Graphics g, int x,int y,int w, int h,int borderSize,int isfbar,int bar,int egr,int max_iter )
	{
		int r1,g1,b1,r2,g2,b2;
		
		g.setStrokeStyle(g.SOLID);
				
		int curX=0;
		int curY=borderSize/2;
		int rb=borderSize/2;
		int max_iter2;

		max_iter2=max_iter;
		int tmpColor;

		g.setColor(bar);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(egr);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();



		for(max_iter=0;max_iter<max_iter2;max_iter++)
		{
				int a1a=max_iter;

				int per1 = (100-((a1a*100)/max_iter2));
				
				if (per1<=0){per1=1;}
				if (per1>100){per1=100;}
				int per2 = 100-per1;

				int r=(r2*per1)/100 + (r1*per2)/100;
				int grn=(g2*per1)/100 + (g1*per2)/100;
				int b3=(b2*per1)/100 + (b1*per2)/100;

				if(r>255){r=255;}
				if(r<0){r=0;}
				if(grn>255){grn=255;}
				if(grn<0){grn=0;}
				if(b3>255){b3=255;}
				if(b3<0){b3=0;}

				g.setColor(r,grn,b3);
				tmpColor=g.getColor();

				drawRoundedFrame(g,x+max_iter,y+max_iter,w-(max_iter*2) , h-(max_iter*2),borderSize,borderSize,tmpColor);
				
				if(max_iter>0){
					drawRoundedOutline(g, x+max_iter+1, y+max_iter, w-(max_iter*2) , h-(max_iter*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+max_iter-1, y+max_iter, w-(max_iter*2) , h-(max_iter*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+max_iter, y+max_iter+1, w-(max_iter*2) , h-(max_iter*2),borderSize,borderSize,tmpColor);
					drawRoundedOutline(g, x+max_iter, y+max_iter-1, w-(max_iter*2) , h-(max_iter*2),borderSize,borderSize,tmpColor);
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
	 * @param bar Begin Color ARGB
	 * @param egr End Color ARGB
	 * @param gtype Gradient Type (100: from bottom, 200: from top)
	 */
	public static void drawGradientLines(Graphics g, int x, int y,int w, int h,int bar,int egr,int gtype)
	{
		
		int clength=0;
		
		if(gtype==100 || gtype==200)clength=h;
		
		if(gtype==300 || gtype==400)clength=w;
		
		
		int r1,g1,b1,r2,g2,b2;

		g.setStrokeStyle(g.SOLID);
        

		int steps;

		int tmpColor;

		g.setColor(bar);

		r2=g.getRedComponent();
		g2=g.getGreenComponent();
		b2=g.getBlueComponent();

		g.setColor(egr);

		r1=g.getRedComponent();
		g1=g.getGreenComponent();
		b1=g.getBlueComponent();

		for(steps=1;steps<clength;steps++)
		{
				int per1 = (100-((steps*100)/clength));
				
				if (per1<=0){per1=1;}
				if (per1>100){per1=100;}
				int per2 = 100-per1;

				int r=(r2*per1)/100 + (r1*per2)/100;
				int grn=(g2*per1)/100 + (g1*per2)/100;
				int b3=(b2*per1)/100 + (b1*per2)/100;

				if(r>255){r=255;}
				if(r<0){r=0;}
				if(grn>255){grn=255;}
				if(grn<0){grn=0;}
				if(b3>255){b3=255;}
				if(b3<0){b3=0;}

				g.setColor(r,grn,b3);
				tmpColor=g.getColor();
								
				switch (gtype){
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
