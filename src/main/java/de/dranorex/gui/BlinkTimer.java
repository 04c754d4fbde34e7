package de.dranorex.gui;

import java.util.Timer;

/**
 * This drives the blinking of the text box
 */
class BlinkTimer {
	
	private Command2 owner = null;
	
	private int phase = 0;
	
	private int counter = 0;
	
	private int visibility = 0;
	
	private Timer timer = null;
	
	private BlinkTask task = null;
	
	/**
	 * Milliseconds between two cursor toggles.
	 */
	private final long period = 700;
	
	BlinkTimer(Command2 owner) {
		this.owner = owner;
	}
	
	/**
	 * Starts the blink timer thread
	 */
	synchronized public void start() throws Throwable {
		timer = new Timer();
		task = new BlinkTask(owner);
		// The first toggle runs at once, then one runs every period.
		timer.schedule(task, 0, period);
	}
	
	/**
	 * Stops the blink timer thread
	 */
	synchronized public void stop() {
		// Both are dropped after cancelling, so a second stop does nothing.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Sets timer phase
	 */
	public void setPhase(int phase) {
		this.phase = phase;
	}
	
	/**
	 * Sets the visibility
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	
	/**
	 * Gets the phase
	 */
	public int getPhase() {
		return phase;
	}
	
	/**
	 * Gets the visibility
	 */
	public int getVisibility() {
		return visibility;
	}
}
