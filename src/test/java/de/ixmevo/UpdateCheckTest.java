package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import org.junit.Test;

import de.ixmevo.misc.AppSettings;

public class UpdateCheckTest {
    @Test
    public void subscriptionAlertCountAndReminderModes() throws Exception {
        EbayMain midlet = start(); // the first check: the stand-in's default, subscription expired
        assertTrue(AppSettings.subscriptionExpired);

        stub.setSubscribed(true);
        // The task runs on the test thread, so its effects can be checked right after run()
        // returns.
        UpdateCheckTask task = new UpdateCheckTask(midlet);
        task.run();
        assertEquals(3, EbayMain.mainScreen.alertCount);
        assertTrue(screen() instanceof UpdateScreen);
        assertEquals("1.1.0", AppSettings.lastUpdateVersion);

        // "later": not again from the same check task, again from a new one
        midlet.showScreen(EbayMain.mainScreen);
        // 1 stands for "later" and 2 for "never", as the update screen stores them.
        AppSettings.savedUpdateChoice = 1;
        // The same task must not show the screen again after "later".
        task.run();
        assertSame(EbayMain.mainScreen, screen());
        new UpdateCheckTask(midlet).run();
        assertTrue(screen() instanceof UpdateScreen);

        // "never": not for this version
        midlet.showScreen(EbayMain.mainScreen);
        AppSettings.savedUpdateChoice = 2;
        new UpdateCheckTask(midlet).run();
        assertSame(EbayMain.mainScreen, screen());
    }
}
