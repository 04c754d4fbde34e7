/*
 * Callback interface with four methods, one each for a Command2 being added, updated, removed or
 * selected.
 */
package de.dranorex.event;

import de.dranorex.gui.Command2;

public interface CommandListener2
{
	public void onCommandRemoved(Command2 cmd);

	public void onCommandUpdated(Command2 cmd);

	public void onCommandAdded(Command2 cmd);

	public void onCommandSelected(Command2 cmd);
}
