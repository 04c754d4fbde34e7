/*
 * Interface with one method that maps an int index to another int.
 */
package de.dranorex.event;

public interface IndexMapper
{
	public int apply(int index);
}
