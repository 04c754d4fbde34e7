package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import de.dranorex.gui.ListPanel;
import de.ixmevo.misc.AppSettings;

public class ResultsMenuTest {
    @Test
    public void searchAgainNewSearchOptionsHelpAboutExit() throws Exception {
        EbayMain midlet = start();
        searchFor("lamp");
        SearchResultsList list = (SearchResultsList) screen();
        // The count is taken after the first search, so later steps check only the requests they
        // add themselves.
        int requests = stub.requests().size();

        // the open menu stands in a dark frame on all four sides, over the list
        key(RIGHT_SOFT);
        // The list is painted into an offscreen image, so the frame pixels can be read back.
        Image shot = Image.createImage(list.getWidth(), list.getHeight());
        list.paint(shot.getGraphics());
        ListPanel m = list.menu;
        int x = m.getPosX(), y = m.getPosY(), w = m.getWidth(), h = m.getHeight();
        // One pixel just outside the middle of each side: left, right, top, bottom. For x=10,
        // w=100 the left probe is at x=9 and the right one at x=110.
        int[][] frame = {{x - 1, y + h / 2}, {x + w, y + h / 2}, {x + w / 2, y - 1}, {x + w / 2, y + h}};
        for (int[] p : frame) {
            int[] rgb = new int[1];
            shot.getRGB(rgb, 0, 1, p[0], p[1], 1, 1);
            // The alpha byte is masked off; only the RGB has to be black.
            assertEquals(0, rgb[0] & 0xFFFFFF);
        }
        key(LEFT_SOFT);
        assertFalse(m.isOpen());

        // search again: the page is loaded afresh
        menu(2);
        // Exactly one new request proves the page was fetched again rather than taken from cache.
        waitFor(() -> list.loaded && stub.requests().size() == requests + 1);
        assertSame(list, screen());

        // search options and back: the cached page, no new request
        menu(4);
        assertTrue(screen() instanceof AdvancedSearchScreen);
        key(RIGHT_SOFT);
        waitFor(() -> screen() instanceof SearchResultsList && ((SearchResultsList) screen()).loaded);
        // Still one: going to the options and back reuses the cached page.
        assertEquals(requests + 1, stub.requests().size());
        assertNotNull(AppSettings.articles);

        // help and about: the terms of use
        menu(7);
        assertTrue(screen() instanceof TermsOfUseScreen);
        key(RIGHT_SOFT);
        assertSame(EbayMain.mainScreen, screen());
        goBackToList();
        menu(8);
        assertTrue(screen() instanceof TermsOfUseScreen);
        key(RIGHT_SOFT);

        // go to > search and new search: a new search screen, the page is dropped
        goBackToList();
        // Entry 5 opens the sub-menu, and its entry 1 is then chosen.
        menu(5, 1);
        assertSame(EbayMain.mainScreen, screen());
        searchFor(""); // the last keyword stands in the field
        menu(3);
        assertSame(EbayMain.mainScreen, screen());
        assertNull(AppSettings.articles);

        // exit: a goodbye whose command ends the MIDlet
        searchFor("");
        menu(9);
        waitFor(() -> current() instanceof Alert);
        Alert bye = (Alert) current();
        assertEquals(Messages.get("TEXT_EXIT_CLIENT"), bye.getString());
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(bye)).commandAction((Command) ((Vector<?>) commands.invoke(bye)).get(0), bye);
        // After exit the bridge no longer reports this MIDlet as the current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** From the search screen, "back" opens the list whose arguments were stacked. */
    private static void goBackToList() {
        key(RIGHT_SOFT);
        waitFor(() -> screen() instanceof SearchResultsList && ((SearchResultsList) screen()).loaded);
    }
}
