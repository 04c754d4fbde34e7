package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import org.junit.Test;

import de.dranorex.gui.GridPanel2;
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
        for (String part : new String[] {"query=bike", "minprice=10", "maxprice=100", "endsin=48", "sortby=2", "showonly=1"}) {
            assertTrue(sent, sent.contains("&" + part));
        }
        double last = 0;
        for (Article a : AppSettings.articles) {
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
        midlet.showScreen(1, null);
        assertEquals("bike", new Screen0().field(500).getText());
        assertEquals("10", new Screen0().field(300).getText());
    }

    /** The search screen's widgets by text id. */
    static class Screen0 {
        final AdvancedSearchScreen screen = (AdvancedSearchScreen) screen();

        Widget field(int textId) {
            for (Object o : screen.getItems()) {
                Widget w = (Widget) o;
                if (w.getTextId() == textId) {
                    GridPanel2 row = (GridPanel2) w;
                    return row.getChild(row.getChildCount() - 1);
                }
            }
            throw new AssertionError(textId);
        }
    }
}
