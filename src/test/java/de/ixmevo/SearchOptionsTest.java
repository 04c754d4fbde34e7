/*
 * Drives the advanced search screen end to end: it fills the keyword, price range, ends-in hours,
 * sort and show-only widgets by text id, starts the search, and checks both the query sent to the
 * stub service and the articles that come back. It then blanks the static settings and reloads
 * them with AppSettings.load, which proves they were stored. It also checks pointer taps on a row
 * and on the title area, and that a nine-digit keyword reopens the search screen. Screen0 captures
 * the current AdvancedSearchScreen when it is built, so a fresh one is needed after each screen
 * switch.
 */
package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import org.junit.Test;

import javax.microedition.lcdui.Image;

import de.dranorex.gui.GridPanel2;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.Widget;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.objects.Article;

public class SearchOptionsTest {
    @Test
    public void optionsReachTheServiceAndSurviveARestart() throws Exception {
        EbayMain midlet = start();
        Screen0 search = new Screen0();

        // an empty keyword starts no search
        int requests = stub.requests().size();
        // No keyword has been typed yet, so the left soft key must leave the screen in place and
        // send nothing.
        key(LEFT_SOFT);
        assertSame(search.screen, screen());
        assertEquals(requests, stub.requests().size());

        focus(500);
        type("bike");
        focus(300);
        type("10");
        focus(400);
        type("100");
        focus(600);
        type("48");
        focus(202); // lowest price first
        key(FIRE);
        focus(101); // buy it now
        key(FIRE);
        key(LEFT_SOFT);
        waitFor(() -> screen() instanceof SearchResultsList && ((SearchResultsList) screen()).loaded);

        String sent = lastRequest("searchItem.do");
        // Each expected parameter is prefixed with '&', so it must start a parameter of the query
        // rather than appear anywhere in it.
        for (String part : new String[] {"query=bike", "minprice=10", "maxprice=100", "endsin=48", "sortby=2", "showonly=1"}) {
            assertTrue(sent, sent.contains("&" + part));
        }
        double last = 0;
        for (Article a : AppSettings.articles) {
            // The first space-separated token of the price text is parsed as the number. Starting
            // from last = 0, each price must be at least the previous one (sortby=2) and lie
            // within 10..100.
            double price = Double.parseDouble(a.getPriceText().split(" ")[0]);
            assertTrue(price >= last && price <= 100 && price >= 10);
            assertEquals("Buy It Now", a.getLabel());
            last = price;
        }

        // restart: the settings come back from the record store
        AppSettings.minPrice = AppSettings.maxPrice = AppSettings.endsIn = "0";
        AppSettings.sortOption = AppSettings.showOnlyOption = 0;
        AppSettings.lastKeyword = "";
        AppSettings.load(midlet);
        assertEquals("10", AppSettings.minPrice);
        assertEquals("100", AppSettings.maxPrice);
        assertEquals("48", AppSettings.endsIn);
        assertEquals(2, AppSettings.sortOption);
        assertEquals(1, AppSettings.showOnlyOption);
        // Screen 1 is rebuilt with the restored settings, so new Screen0 instances read the
        // restored fields.
        midlet.showScreen(1, null);
        assertEquals("bike", new Screen0().field(500).getText());
        assertEquals("10", new Screen0().field(300).getText());

        // a tap on the ends-in row focuses it and leaves the sort radios; a tap on the title bar hits nothing
        Screen0 options = new Screen0();
        focus(600);
        key(UP);
        screen().paint(Image.createImage(screen().getWidth(), screen().getHeight()).getGraphics());
        GridPanel2 endsIn = options.row(600);
        tap(endsIn.getPosX() + 2, endsIn.getPosY() + 2);
        assertSame(endsIn, screen().getFocusedWidget());
        // The tap moves focus only: the sort radio with id 202 still shows radioOnImage.
        assertSame(midlet.radioOnImage, ((ImageItem) options.row(202).getChild(0)).getImage());
        tap(2, 2);
        assertSame(endsIn, screen().getFocusedWidget());
        assertEquals(1, AppSettings.showOnlyOption);

        // an item key (9 digits) opens the search anew; back shows the search screen with it
        midlet.showScreen(1, null);
        focus(222);
        key(FIRE);
        focus(500);
        // The four backspaces erase "bike", which the reload put back, before the nine digits are
        // typed.
        type("\b\b\b\b123456789");
        // The left soft key starts the search by item key, and the right soft key goes back to the
        // search screen.
        key(LEFT_SOFT);
        key(RIGHT_SOFT);
        assertTrue(String.valueOf(screen()), screen() instanceof AdvancedSearchScreen);
        assertEquals("123456789", new Screen0().field(500).getText());
        // Even when built with null arguments, the screen provides an item list.
        assertNotNull("built without parameters", new AdvancedSearchScreen(null).getItems());
    }

    /** The search screen's widgets by text id. */
    static class Screen0 {
        /**
         * Read once, when the helper is created; later screen switches are not seen.
         */
        final AdvancedSearchScreen screen = (AdvancedSearchScreen) screen();

        /**
         * Scans the screen's top-level items for the text id; when no item matches, the test fails
         * with the id.
         */
        GridPanel2 row(int textId) {
            for (Object o : screen.getItems()) {
                if (((Widget) o).getTextId() == textId) {
                    return (GridPanel2) o;
                }
            }
            throw new AssertionError(textId);
        }

        Widget field(int textId) {
            GridPanel2 row = row(textId);
            // The row's last child is taken as its input widget, so field(500).getText() yields
            // the keyword.
            return row.getChild(row.getChildCount() - 1);
        }
    }
}
