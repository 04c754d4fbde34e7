/*
 * Opens screen 99 with the arguments 1 and 3 and reads the contents of its text items. An empty
 * spacer comes first, then section headers, texts and list entries from Messages, none of them
 * empty. The right soft key then returns to the search screen.
 */
package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import de.dranorex.gui.TextItem;

public class TermsOfUseTest {
    @Test
    public void sectionsWithTextsAndBack() throws Exception {
        EbayMain midlet = start();
        midlet.showScreen(99, new Object[] {Integer.valueOf(1), Short.valueOf((short) 3)});
        TermsOfUseScreen terms = (TermsOfUseScreen) screen();

        List<String> shown = new ArrayList<>();
        for (Object o : terms.getItems()) {
            shown.add(((TextItem) o).getContent());
        }
        assertEquals("", shown.get(0)); // the spacer: anchor mode 1 shows the content from the top
        assertEquals(Messages.get("PRIVACY_STATEMENT_GHEADER_1"), shown.get(1));
        assertEquals(Messages.get("PRIVACY_STATEMENT_TEXT_1"), shown.get(2));
        assertTrue(shown.contains(Messages.get("PRIVACY_STATEMENT_LIST_3")));
        // Counts the non-empty items after the spacer; a count of size - 1 means every item except
        // the first has text.
        assertEquals(shown.size() - 1, shown.subList(1, shown.size()).stream().filter(s -> !s.isEmpty()).count());
        // In the item order, the header of section 3 stands after the text of section 3.
        assertTrue(shown.indexOf(Messages.get("PRIVACY_STATEMENT_GHEADER_3")) > shown.indexOf(Messages.get("PRIVACY_STATEMENT_TEXT_3")));

        key(RIGHT_SOFT);
        assertSame(EbayMain.mainScreen, screen());
    }
}
