/*
 * Checks the update reminder. After "later" or "never" is chosen on the update screen, reloading
 * AppSettings from the record store restores that choice together with version 1.1.0, and once
 * "never" is stored a new check shows no update screen. With the stored choice cleared, confirming
 * "update now" sends reset.do with the app id, after which the stub counts no searches for that
 * id, and back ends the MIDlet.
 */
package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import de.ixmevo.misc.AppSettings;

public class UpdateScreenTest {
    @Test
    public void laterAndNeverAreStoredAndUpdateNowResets() throws Exception {
        EbayMain midlet = start();
        stub.setSubscribed(true);
        searchFor("lamp");
        midlet.showScreen(EbayMain.mainScreen);

        new UpdateCheckTask(midlet).run();
        choose(1); // later
        assertSame(EbayMain.mainScreen, screen());
        reload(midlet);
        assertEquals(1, AppSettings.savedUpdateChoice);
        assertEquals("1.1.0", AppSettings.lastUpdateVersion);

        new UpdateCheckTask(midlet).run();
        choose(2); // never
        reload(midlet);
        assertEquals(2, AppSettings.savedUpdateChoice);
        new UpdateCheckTask(midlet).run();
        assertSame(EbayMain.mainScreen, screen());

        // update now, confirmed: the client is reset, then back opens the download and ends the MIDlet
        AppSettings.savedUpdateChoice = 0;
        AppSettings.lastUpdateVersion = "";
        new UpdateCheckTask(midlet).run();
        UpdateScreen update = (UpdateScreen) screen();
        // The right soft key alone sends no reset request; only the confirmation with the left
        // soft key does.
        key(RIGHT_SOFT);
        assertNull(lastRequest("reset.do"));
        assertEquals(1, stub.searchCount("MKT-J2ME-1"));
        key(LEFT_SOFT);
        assertEquals("reset.do?appid=MKT-J2ME-1", lastRequest("reset.do"));
        assertEquals(0, stub.searchCount("MKT-J2ME-1")); // the service forgot the client
        assertSame(update, screen());
        key(RIGHT_SOFT);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Moves down option times from the first entry, then FIRE selects it and RIGHT_SOFT closes the
     * screen; for example, choose(2) presses DOWN twice.
     */
    private static void choose(int option) {
        assertTrue(screen() instanceof UpdateScreen);
        for (int i = 0; i < option; i++) {
            key(DOWN);
        }
        key(FIRE, RIGHT_SOFT);
    }

    /** As at a restart: the stored reminder from the record store. */
    private static void reload(EbayMain midlet) {
        // Clearing both values first means the assertions can pass only if load reads them back
        // from the store.
        AppSettings.savedUpdateChoice = 0;
        AppSettings.lastUpdateVersion = "";
        AppSettings.load(midlet);
    }
}
