/*
 * A screen that forwards item selections to forwardListener when one is set and handles the soft
 * keys. The right soft key shows returnScreen. The left soft key sends a fire command, and it then
 * reaches the superclass handler like every other key except the right one.
 */
package de.ixmevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import de.dranorex.event.ItemListener;
import de.dranorex.gui.Screen;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;

public class BackableScreen extends Screen implements ItemListener
{
	public Screen returnScreen;
	private ItemListener forwardListener;
	private static BackableScreen cachedInstance = null;
	
	public void removeCommand(Command cmd)
	{
	}
	
	
	public void onItemSelected(Widget w)
	{
		if (forwardListener != null){forwardListener.onItemSelected(w);}
	}
	
	public void keyPressed(int keyCode)
	{
		if (keyCode == AppSettings.leftSoftKey){this.sendCommand(-1, Canvas.FIRE);}
		
		if (keyCode == AppSettings.rightSoftKey){display.setCurrent(returnScreen);}
		else {super.keyPressed(keyCode);}
	}	
	
	public void keyReleased(int keyCode){;}
}
