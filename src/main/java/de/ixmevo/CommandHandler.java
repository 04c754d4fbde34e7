/*
 * Turns soft-key commands from the platform into key presses on a DisplayCanvas, so that canvas
 * handles them through the same keyPressed path as physical soft keys.
 */
package de.ixmevo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import de.ixmevo.misc.AppSettings;

class CommandHandler implements CommandListener
{
	private DisplayCanvas owner = null; 

	public CommandHandler(DisplayCanvas owner) {
		this.owner = owner;
	}
	
	public void commandAction(Command cmd, Displayable d) 
	{
		if (owner == null)
			return;

		// Only screen commands are mapped to the soft keys
		if (cmd.getCommandType() == Command.SCREEN) {
			// Priority picks the side: 1 sends the left soft-key code and 2 the right. Any other
			// priority, and any non-SCREEN command, is ignored.
			switch (cmd.getPriority()) {
				// Left command
		        case 1: 
		        	owner.keyPressed(AppSettings.leftSoftKey); 
		        	break;
		        
		        // Right command
		        case 2: 
		        	owner.keyPressed(AppSettings.rightSoftKey); 
		        	break;
		    }
		}
	}
}
