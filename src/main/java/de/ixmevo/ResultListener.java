package de.ixmevo;

/**
 * Screen, dessen laufende Aktion unterbrochen werden kann.
 */
public interface ResultListener
{
}
