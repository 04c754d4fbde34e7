/*
 * Checks that a widget paints its focus border on the chosen side only, that scaling while it is
 * hidden still changes its height, and which colours GradientPainter.isDarkColor treats as dark.
 * startDevice supplies the emulator that Image and Graphics need.
 */
package de.dranorex.gui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

import de.dranorex.misc.GradientPainter;

/** How a widget paints its focus border, scales, and which colours count as dark. */
public class WidgetTest {

    @Test
    public void focusBorderSideAndHiddenScaling() throws Exception {
        Command2Test.startDevice();
        PanelsTest.W w = new PanelsTest.W("w", true);
        w.setWidth(20);
        w.setHeight(20);
        w.setFocusBorderColor(0);
        w.setFocusBorderSide((short) 0); // top only
        Image shot = Image.createImage(30, 30);
        Graphics g = shot.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 30, 30);
        w.paint(new Screen(), g, 5, 5, true);
        // The widget covers y 5 to 24, so row 5 is its top edge and row 24 its bottom edge.
        assertEquals("top", 0, pixel(shot, 15, 5));
        assertEquals("no bottom line", 0xFFFFFF, pixel(shot, 15, 24));

        w.setShown(false);
        w.scaleTo(10, 10, 20, 20);
        w.setShown(true);
        assertEquals("a hidden widget scales its height too", 40, w.getHeight());
    }

    @Test
    public void darkColours() {
        assertFalse("opaque white", GradientPainter.isDarkColor(0xFFFFFFFF));
        assertFalse("cyan", GradientPainter.isDarkColor(0x00FFFF));
        assertTrue("navy", GradientPainter.isDarkColor(0x000080));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so results compare against plain RGB values such as
        // 0xFFFFFF.
        return rgb[0] & 0xFFFFFF;
    }
}
