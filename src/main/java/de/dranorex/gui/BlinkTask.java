package de.dranorex.gui;

import java.util.TimerTask;

/**
 * Task that toggles the blink state of a text box
 */
class BlinkTask extends TimerTask {
	
	Command2 textBox = null;

	/**
	 * Constructs the task
	 * @param textBox the text box to toggle
	 */
	BlinkTask(Command2 textBox) {
		this.textBox = textBox;
	}
	
	/**
	 * Toggles the blink state and refreshes the text box, or cancels without a text box
	 */
	synchronized public void run() {
		if (textBox != null) {
			// Each run flips the cursor, so two runs make one full blink.
			textBox.cursorVisible = !textBox.cursorVisible;
        	textBox.refresh();
		}
		else {
			// Without a text box, the task cancels itself for good.
			cancel();
		}
	}
}
