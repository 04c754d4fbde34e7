/*
 * Callback interface with one method that receives a changed int index.
 */
package de.dranorex.event;

public interface IntListener
{
	public void onIndexChanged(int index);
}
