package de.dranorex.event;

import de.dranorex.gui.Widget;

/**
 * Listener listens on a widget
 *
 */
public interface ItemListener
{
	/**
	 * Called with the widget that has just been selected.
	 */
	public void onItemSelected(Widget item);
}
