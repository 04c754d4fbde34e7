/*
 * Starts the MIDlet with JAD lines that select the mda device model, command mode 1 and device
 * type 2, then checks what this setup changes: key 65 toggles a focused checkbox as fire does, and
 * the canvas's two commands act as the soft keys. The commands are picked by priority; priority 1
 * starts the search and priority 2 opens the options menu. AppSettings records the device codes
 * -330 and -331 for the right and left soft keys.
 */
package de.ixmevo;

import static de.ixmevo.MidletRun.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import de.dranorex.gui.CheckBox;
import de.ixmevo.misc.AppSettings;

public class DeviceSettingsTest {
    @Test
    public void mdaCommandsAreSoftKeysAndTheDeviceKeysAreRemapped() throws Exception {
        EbayMain midlet = start("Marketly-Device-Model: mda", "Marketly-Command-Mode: 1", "Marketly-Device-Type: 2");
        assertEquals(-330, AppSettings.rightSoftKey); // the dialog was closed with the device's -7

        // key 65 is this device's FIRE
        focus(222);
        CheckBox digits = (CheckBox) screen().getFocusedWidget();
        key(65);
        assertTrue(digits.isChecked());
        key(65);
        assertFalse(digits.isChecked());

        // the canvas's two commands act as the soft keys
        focus(500);
        type("bike");
        // The emulator's Displayable keeps its command list and listener private, so reflection
        // with setAccessible reads them.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector<?> both = (Vector<?>) commands.invoke(midlet.canvas);
        assertEquals(2, both.size());
        CommandListener handler = (CommandListener) listener.invoke(midlet.canvas);
        handler.commandAction(command(both, 1), midlet.canvas); // left: search
        waitFor(() -> screen() instanceof SearchResultsList && ((SearchResultsList) screen()).loaded);
        assertEquals(-331, AppSettings.leftSoftKey);
        handler.commandAction(command(both, 2), midlet.canvas); // right: the options menu
        assertTrue(screen().menu.isOpen());
    }

    /**
     * Returns the command with the given priority; if none has it, the test fails with the
     * priority as message.
     */
    private static Command command(Vector<?> commands, int priority) {
        for (Object c : commands) {
            if (((Command) c).getPriority() == priority) {
                return (Command) c;
            }
        }
        throw new AssertionError(priority);
    }
}
