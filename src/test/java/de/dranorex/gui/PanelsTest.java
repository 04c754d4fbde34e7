/*
 * Tests focus navigation in GridPanel, GridPanel2 and ListPanel. W is a 10 by 10 widget whose
 * toString returns its name, so the widgets a listener receives can be compared as one string.
 * Each listener stores its widget in picked. walk sends one move and then FIRE, appending what was
 * picked, so "BCDA" means four moves that landed on B, C, D and A.
 */
package de.dranorex.gui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Focus navigation of GridPanel, GridPanel2 and ListPanel. */
public class PanelsTest {

    static class W extends Widget {
        W(String name, boolean active) {
            super(-1);
            setText(name);
            setListenerActive(active);
            setWidth(10);
            setHeight(10);
        }

        public String toString() {
            return getText();
        }
    }

    Widget picked;

    /** FIRE after each move: what the grid's listener gets. */
    String walk(GridPanel g, int... moves) {
        StringBuilder s = new StringBuilder();
        for (int move : moves) {
            // The first argument is a key code and the second a game action. A move of 0 just
            // fires on the current cell.
            g.handleKeyEvent(0, move);
            picked = null;
            g.handleKeyEvent(0, Canvas.FIRE);
            s.append(picked);
        }
        return s.toString();
    }

    GridPanel grid(String names) {
        GridPanel g = new GridPanel(2, 2);
        for (char n : names.toCharArray()) g.addItem(new W("" + n, true));
        g.setListener(w -> picked = w);
        return g;
    }

    @Test
    public void gridPanelMovesAndFires() {
        // The 2 by 2 grid holds A B in its first row and C D in its second.
        GridPanel g = grid("ABCDE"); // E does not fit into 2x2
        assertEquals("A", walk(g, 0));
        // right: along the row, on to the next row, back to 0,0 past the last cell
        assertEquals("BCDA", walk(g, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT));
        // down wraps from the last row to the first
        assertEquals("CA", walk(g, Canvas.DOWN, Canvas.DOWN));
        assertEquals("BDBA", walk(g, Canvas.RIGHT, Canvas.DOWN, Canvas.UP, Canvas.LEFT));
        picked = null;
        assertTrue(g.handleKeyEvent(10, 0));
        assertEquals("enter fires too", "A", String.valueOf(picked));

        GridPanel h = grid("ABC");
        // The layout is A B over C and an empty cell. From B, down lands on the missing cell and
        // falls back to A. The next walk goes from A down to C, then left from C to B.
        assertEquals("down into a missing cell goes to 0,0", "BA", walk(h, Canvas.RIGHT, Canvas.DOWN));
        assertEquals("left wraps to the row above", "CB", walk(h, Canvas.DOWN, Canvas.LEFT));

        GridPanel s = grid("ABCD");
        s.scaleTo(10, 10, 20, 20);
        assertEquals("scaling keeps the cells", "ABCD", walk(s, 0, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT));
    }

    @Test(timeout = 10000)
    public void gridPanel2SkipsInactiveChildren() {
        GridPanel2 p = new GridPanel2(100, 20, -1, 4);
        W a = new W("A", false), b = new W("B", true), d = new W("D", true);
        // C takes LEFT itself (0x02) and ignores every other key; this matters only once it
        // becomes active.
        W c = new W("C", true) {
            public int handleGameAction(int key) {
                return key == Canvas.LEFT ? 0x02 : 0;
            }
        };
        c.setListenerActive(false);
        for (W w : new W[] {a, b, c, d}) p.addChild(w, 1);
        assertSame("the first active child gets the focus", b, p.getFocusedChild());
        // A is inactive, so the focus starts on B. Moving right returns 0x02 and skips the
        // inactive C to land on D.
        assertEquals(0x02, p.handleGameAction(Canvas.RIGHT));
        assertSame("inactive C is skipped", d, p.getFocusedChild());
        assertEquals(0, p.handleGameAction(Canvas.RIGHT));
        assertSame(d, p.getFocusedChild());
        assertEquals(0x02, p.handleGameAction(Canvas.LEFT));
        assertSame(b, p.getFocusedChild());
        assertEquals("no active child left of B", 0, p.handleGameAction(Canvas.LEFT));
        assertSame(b, p.getFocusedChild());

        // an active child that takes the key keeps the focus
        c.setListenerActive(true);
        p.handleGameAction(Canvas.RIGHT);
        assertSame(c, p.getFocusedChild());
        // With C active, LEFT goes first to C's own handleGameAction, which takes it, so the focus
        // does not move on to B.
        assertEquals(0x02, p.handleGameAction(Canvas.LEFT));
        assertSame(c, p.getFocusedChild());

        // without a listener of its own the panel notifies the focused child's listener
        c.setListener(w -> picked = w);
        p.notifyListener(p);
        assertSame(c, picked);

        // two centred children next to each other: the first follows its left neighbour
        GridPanel2 q = new GridPanel2(100, 20, -1, 2);
        W x = new W("X", true), y = new W("Y", true);
        // Both children are added with 2. The check is that X ends before Y begins, so the two do
        // not overlap.
        q.addChild(x, 2);
        q.addChild(y, 2);
        assertTrue(x.getMargin() + x.getWidth() <= y.getMargin());
    }

    @Test
    public void listPanelSelectsRows() throws Exception {
        ListPanel list = new ListPanel(100, -1, -1);
        GridPanel2[] rows = new GridPanel2[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new GridPanel2(100, 20, -1, 1);
            rows[i].addChild(new W("r" + i, true), 1);
            rows[i].setListener(w -> picked = w);
            list.addItem(rows[i]);
        }
        list.setListener(w -> picked = w);
        // In passive mode the list ignores DOWN and returns 0, and notifyListener reports the list
        // itself.
        assertEquals("passive", 0, list.handleGameAction(Canvas.DOWN));
        list.notifyListener(list);
        assertSame("passive: the list's own listener", list, picked);

        list.passiveMode = false;
        // With passive mode off, the selection starts on row 0. Two DOWNs reach row 2, each
        // returning 2, and a third DOWN returns 0.
        assertEquals(2, list.handleGameAction(Canvas.DOWN));
        assertEquals(2, list.handleGameAction(Canvas.DOWN));
        assertEquals("no row below the last", 0, list.handleGameAction(Canvas.DOWN));
        // notifyListener now goes to the listener of the selected row, which receives the row.
        list.notifyListener(list);
        assertSame(rows[2], picked);
        assertEquals(2, list.handleGameAction(Canvas.UP));
        list.notifyListener(list);
        assertSame(rows[1], picked);
        assertEquals(2, list.handleGameAction(Canvas.UP));
        assertEquals("no row above the first", 0, list.handleGameAction(Canvas.UP));

        // as an open menu: UP/DOWN move, FIRE closes and selects, any other key just closes
        Command2Test.startDevice();
        Screen screen = new Screen();
        list.owner = screen;
        picked = null;
        // forwardKey takes a key code, so DOWN is mapped through the screen. The selection moves
        // from row 1 to row 2 and the list stays open without selecting.
        list.forwardKey(screen.getKeyCode(Canvas.DOWN));
        assertTrue(list.isOpen());
        assertNull(picked);
        list.forwardKey(screen.getKeyCode(Canvas.FIRE));
        assertFalse(list.isOpen());
        assertSame(rows[1], picked);
        list.setShown(true);
        picked = null;
        int other = Canvas.KEY_STAR, action = screen.getGameAction(other);
        // This guards that STAR maps to no navigation or fire action on this device, so the call
        // below really tests the other-key case.
        assertTrue(action != Canvas.UP && action != Canvas.DOWN && action != Canvas.FIRE);
        list.forwardKey(other);
        assertFalse(list.isOpen());
        assertNull(picked);
    }
}
