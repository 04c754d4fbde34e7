/*
 * Sets locale index 0 and checks that the random waiting message of that locale begins with
 * "Thanks".
 */
package de.ixmevo.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocaleTableTest {
    @Test
    public void waitingMessageOfTheLocale() {
        AppState.localeIndex = 0;
        assertTrue(LocaleTable.randomMessage().startsWith("Thanks"));
    }
}
