/*
 * Animates a strip image made of equal-width frames. A worker thread adds one frame width to the
 * horizontal offset every 150 ms and asks for a repaint, and paint clips to a single frame and
 * draws the strip shifted left so only the current frame shows. start stops any earlier worker
 * before launching a new one, and stop clears the flag and joins the worker.
 */
package de.dranorex.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedStrip extends Widget implements Runnable{
	
	private int scrollOffset = 0;
	
	private int stepWidth = 0;
	
	private int stripHeight = 0;
	
	private int cycleLength = 0;
	
	private Image stripImage;
	
	private volatile boolean running = false;
	
	private Thread worker = null;
	
	private int frameCounter = 0;
	
	private int drawX = 0;
	
	private int drawY = 0;
	
	private Graphics graphics;
	
	public AnimatedStrip(Image strip,int singlewidth,int height,int cycle) {
		super(-1);
		this.stripHeight = height;
		this.stepWidth = singlewidth;
		cycleLength = cycle;
		stripImage = strip;
		setWidth(singlewidth);
		setHeight(stripHeight);
	}
	
	public void paint(Screen ctx,Graphics gc,int newXofs,int newYofs, boolean selected) {
		super.paint(ctx, gc, newXofs, newYofs, selected);
		graphics = gc;
		drawX = newXofs;
		drawY = newYofs;
		if (stripImage != null) {
			gc.setClip(newXofs,newYofs,stepWidth,stripHeight);
			gc.drawImage(stripImage,newXofs - scrollOffset,newYofs,0);
		}
		
	}
	
	public void run() {
		frameCounter = 0;
		while (running) {
			// With stepWidth 20 and cycleLength 4, the offsets run 20, 40, 60 and then back to 0,
			// so frames 0 to 3 repeat.
			scrollOffset += this.stepWidth;
			frameCounter++;
			if (frameCounter >= cycleLength) {
				frameCounter = 0;
				scrollOffset = 0;
			}
			repaint();
			try {
				if (worker != null) {
					Thread.sleep(150);
				}
			}
			catch (Throwable e) {}
		}
	}
	
	public void start() {
		this.stop();
		running = true;
		worker = new Thread(this);
		worker.start();
	}
	
	public void stop() {
		running = false;
		if (worker != null) { 
			 
			try {
				worker.join();
			}
			catch (Throwable e) { }
		}
		worker = null;
	}

}
