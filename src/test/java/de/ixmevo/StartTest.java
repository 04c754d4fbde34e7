/*
 * Polls the display on a background thread during startup and records each distinct screen as it
 * appears. It then checks that the splash canvas came first and the search screen second, and that
 * the alert count request carried version 1.0.0.
 */
package de.ixmevo;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashGivesWayToTheSearchScreen() throws Exception {
        List<Object> seen = new CopyOnWriteArrayList<>();
        Thread watch = new Thread(() -> {
            while (!Thread.interrupted()) {
                try {
                    Displayable d = de.dranorex.gui.Screen.display.getCurrent();
                    Object shown = d instanceof DisplayCanvas ? ((DisplayCanvas) d).getScreen() : d;
                    // Only a change is recorded, compared by identity with the last entry, so
                    // repeated polls of one screen add nothing. The null check skips the time
                    // before anything is shown.
                    if (shown != null && (seen.isEmpty() || seen.get(seen.size() - 1) != shown)) {
                        seen.add(shown);
                    }
                } catch (Throwable notYet) {
                }
            }
        });
        watch.start();
        MidletRun.start();
        MidletRun.waitFor(() -> seen.get(seen.size() - 1) == EbayMain.mainScreen);
        // Interrupting ends the loop at its next check, and join waits for that, so the list no
        // longer grows while it is asserted.
        watch.interrupt();
        watch.join();
        assertTrue(seen.toString(), seen.get(0) instanceof SplashCanvas);
        assertTrue(seen.get(1) instanceof AdvancedSearchScreen);
        assertTrue(MidletRun.lastRequest("getalertcount.do").contains("version=1.0.0"));
    }
}
