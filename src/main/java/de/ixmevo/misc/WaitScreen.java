package de.ixmevo.misc;

import de.dranorex.gui.TextPanel;

/**
 * @class WaitScreen
 * Panel shown while waiting.
 *
 */
public class WaitScreen extends TextPanel {

    /**
     * Constructor
     * @param x
     * @param y
     * @param width
     */
    public WaitScreen(int x, int y, int width) {
        // Position and width go straight to TextPanel. The text comes from entry 2000.
        super(x, y, width);
        //set proper language entry
        setTextId(2000);
    }

}
