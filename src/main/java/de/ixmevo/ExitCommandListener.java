/*
 * A command listener that ends the MIDlet on any command: it destroys the app unconditionally and
 * then tells the platform it has finished.
 */
package de.ixmevo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class ExitCommandListener implements CommandListener
{
	private EbayMain app;
	
	public ExitCommandListener(EbayMain app)
	{
		this.app = app;
	}
	
	public void commandAction(Command c, Displayable d)
	{
		app.destroyApp(true);
		app.notifyDestroyed();
	}
}
