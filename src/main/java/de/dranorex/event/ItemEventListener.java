package de.dranorex.event;

import de.dranorex.gui.Widget;

/**
 * Listener listens on a widget
 * 
 */
public interface ItemEventListener
{
	/**
	 * Called with the widget whose content or state has changed.
	 */
	public void onItemChanged(Widget item);
}
