/*
 * Tests typing into Command2: multi-tap letters, clearing, a length limit, and the numeric and
 * decimal input modes. startDevice installs MicroEmulator's default device once, so fonts work
 * without a running MIDlet; other test classes call it too. Every field built by field reports
 * into the shared counter, so the tests can check which keys actually changed the text.
 */
package de.dranorex.gui;

import static org.junit.Assert.*;

import de.dranorex.event.CommandListener2;
import java.io.InputStream;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/** Command2 typing; fonts come from MicroEmulator's device, set up without a MIDlet. */
public class Command2Test {

    /** Installs MicroEmulator's default device (fonts, images, canvases); also used by PanelsTest. */
    @BeforeClass
    public static void startDevice() throws Exception {
        // Returns early when a device is already installed, so calls from several test classes in
        // one JVM reuse it.
        if (DeviceFactory.getDevice() != null) return;
        EmulatorContext context = new EmulatorContext() {
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            final InputMethod input = new J2SEInputMethod();
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, Command2Test.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    /**
     * JUnit makes a new instance for each test method, so the counter starts at zero in each test
     * and counts across every field created in that test.
     */
    int updates;

    Command2 field(int maxLength) {
        Command2 c = new Command2(0, 2, 100, maxLength);
        c.setListener(new CommandListener2() {
            public void onCommandUpdated(Command2 cmd) { updates++; }
            public void onCommandRemoved(Command2 cmd) {}
            public void onCommandAdded(Command2 cmd) {}
            public void onCommandSelected(Command2 cmd) {}
        });
        return c;
    }

    static void keys(Command2 c, String keys) {
        for (char k : keys.toCharArray()) c.handleKey(k, 0);
    }

    /**
     * Trace: "2", "2", "2" give a, b, c in place (three updates), "3" appends d, "x" commits and
     * appends, and "3" appends d again, which makes six updates in all.
     */
    @Test
    public void multiTapLettersAndClear() throws Exception {
        Command2 c = field(-1);
        keys(c, "22");
        assertEquals("b", c.getText());
        keys(c, "2");
        assertEquals("c", c.getText());
        keys(c, "3");
        assertEquals("a new key appends", "cd", c.getText());
        keys(c, "x3");
        assertEquals("a typed letter commits the pending char", "cdxd", c.getText());
        assertEquals(6, updates);
        // Key code -8 removes the last character and reports the key as handled.
        assertTrue(c.handleKey(-8, 0));
        assertEquals("cdx", c.getText());
        keys(c, "3");
        assertEquals("clear ends the multi-tap", "cdxd", c.getText());

        // with auto edit the same key after the tap window starts a new char
        Command2 auto = field(-1);
        auto.setAutoEdit(true);
        keys(auto, "2");
        // The wait runs past the tap window, so the second 2 starts a new character instead of
        // turning a into b.
        Thread.sleep(1100);
        keys(auto, "2");
        assertEquals("aa", auto.getText());

        Command2 max = field(3);
        updates = 0;
        // With a limit of 3 only a, b and c are taken; d and 2 are dropped without an update.
        keys(max, "abcd2");
        assertEquals("abc", max.getText());
        assertEquals(3, updates);
    }

    @Test
    public void numericAndDecimal() {
        Command2 n = field(-1);
        n.setInputMode(TextField.NUMERIC);
        keys(n, "4a*#2");
        assertEquals("digits only", "42", n.getText());
        assertEquals(42, n.getValue());
        // Only the accepted digits 4 and 2 count as updates; a, * and # are dropped.
        assertEquals(2, updates);

        Command2 d = field(-1);
        d.setInputMode(TextField.DECIMAL);
        d.setCurrencyFormat(true);
        keys(d, "*");
        assertEquals("0.", d.getText());
        // "0." already holds the separator, so both # and * are rejected, and 9 would be a third
        // decimal. getValue returns only the integer part.
        keys(d, "12#*9");
        assertEquals("one separator, two decimals", "0.12", d.getText());
        assertEquals(0, d.getValue());

        Command2 e = field(-1);
        e.setInputMode(TextField.DECIMAL);
        e.setNumberFormat(",");
        // # enters the separator here, so the later * is dropped as a second one.
        keys(e, "17#5*");
        assertEquals("17,5", e.getText());
        assertEquals(17, e.getValue());
    }
}
