package de.dranorex.event;

/**
 * Marker interface without members.
 */
public interface EventTag
{
}
