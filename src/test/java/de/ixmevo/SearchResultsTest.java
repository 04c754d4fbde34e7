/*
 * Searches the stub service for "bike" and checks the header total, the five articles of the first
 * page, and the paging links. DOWN past the next-page link requests page 2 and moves focus to the
 * previous-page link; UP there requests page 1 again, which brings back the same titles. Setting
 * pageLimit to 0 makes the repeated search fail, and back from the error dialog returns to the
 * same list.
 */
package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import org.junit.Test;

import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppSettings;
import de.ixmevo.misc.WaitScreen;
import de.ixmevo.objects.Article;

public class SearchResultsTest {
    @Test
    public void itemsTotalPagingAndServiceErrors() throws Exception {
        start();
        searchFor("bike");
        SearchResultsList list = (SearchResultsList) screen();
        assertEquals("10 items found", ((TextItem) list.headerWidget).getContent());
        assertEquals(5, AppSettings.articles.length);
        String firstPage = titles();
        // Splitting on "bike" with limit -1 keeps empty ends. So six parts means exactly five
        // occurrences across the joined titles, one for each of the five articles if each has it
        // once.
        assertTrue(firstPage, firstPage.toLowerCase().split("bike", -1).length == 6);
        assertTrue(list.getItems().elementAt(1) instanceof WaitScreen);

        // DOWN on the "next page" link loads page 2, UP on "previous page" page 1
        focus(list.nextId);
        key(DOWN);
        waitFor(() -> list.loaded && lastRequest("searchItem.do").contains("&page=2"));
        assertNotEquals(firstPage, titles());
        assertEquals(list.prevId, list.getFocusedWidget().getTextId());
        key(UP);
        waitFor(() -> list.loaded && lastRequest("searchItem.do").contains("&page=1"));
        assertEquals(firstPage, titles());

        // the service refuses the request: its error in a dialog, back to the list
        AppSettings.pageLimit = 0;
        menu(2);
        waitFor(() -> screen() instanceof DialogScreen && !((DialogScreen) screen()).isLoading());
        DialogScreen error = (DialogScreen) screen();
        assertEquals("Search failed", error.getTitle());
        assertTrue(((TextItem) error.getItems().elementAt(1)).getContent().length() > 0);
        key(RIGHT_SOFT);
        assertSame(list, screen());
    }

    /**
     * Joins the current titles with ';' so two pages can be compared as one string.
     */
    private static String titles() {
        StringBuilder s = new StringBuilder();
        for (Article a : AppSettings.articles) {
            s.append(a.getTitle()).append(';');
        }
        return s.toString();
    }
}
