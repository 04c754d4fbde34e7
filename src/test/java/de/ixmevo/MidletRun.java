package de.ixmevo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.MarketlyStub;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import de.dranorex.gui.Screen;

/** Starts the service stand-in and the real MIDlet in MicroEmulator's headless host, and drives it by keys. */
class MidletRun {
    /**
     * The key codes the helpers send for the soft keys, the arrows and fire; a device setting may
     * remap them, as DeviceSettingsTest shows.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    static MarketlyStub stub;

    /** Starts stand-in and MIDlet; extra JAD lines (e.g. "Marketly-Device-Type: 2") replace the built ones. */
    static EbayMain start(String... jadLines) throws Exception {
        stub = new MarketlyStub(0);
        stub.start();
        String jad = Files.readString(Paths.get("target/marketly.jad"))
                .replace("http://localhost:8080/", "http://localhost:" + stub.getPort() + "/");
        for (String line : jadLines) {
            // Each "Name: value" line replaces every line that starts with "Name:", and (?m) makes
            // ^ and $ match per line; a name not in the JAD adds nothing, and a line without ':'
            // throws.
            jad = jad.replaceAll("(?m)^" + line.substring(0, line.indexOf(':')) + ":.*$", line);
        }
        // The changed JAD goes to a temp file, so the built one under target stays the same for
        // the next test.
        Path file = Files.createTempFile("marketly", ".jad");
        Files.writeString(file, jad);
        Headless.main(new String[] {"--usesystemclassloader", "de.ixmevo.EbayMain", "--propertiesjad", file.toString()});
        // the first update check answers "subscription expired" (the stand-in's default): back to the search
        waitFor(() -> screen() instanceof DialogScreen);
        key(RIGHT_SOFT);
        waitFor(() -> screen() == EbayMain.mainScreen);
        return EbayMain.instance;
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 s; the failure names the screen shown at that moment.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; current screen: " + screen());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Screen screen() {
        // Returns null while the MIDlet or its canvas is not up yet, so waitFor conditions can be
        // polled during startup.
        return EbayMain.instance == null || EbayMain.instance.canvas == null ? null : EbayMain.instance.canvas.getScreen();
    }

    static Displayable current() {
        return Display.getDisplay(EbayMain.instance).getCurrent();
    }

    static void key(int... codes) {
        for (int code : codes) {
            // Press then release is one full keystroke; some widgets act on the release.
            EbayMain.instance.canvas.keyPressed(code);
            EbayMain.instance.canvas.keyReleased(code);
        }
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            // Each character is sent as its own key code, e.g. 'b' as 98 and '\b' as 8.
            key(c);
        }
    }

    static void tap(int x, int y) {
        EbayMain.instance.canvas.pointerPressed(x, y);
        EbayMain.instance.canvas.pointerReleased(x, y);
    }

    /** Moves the focus down to the widget with this text id. */
    static void focus(int textId) {
        // Only DOWN is pressed, at most 40 times, stopping as soon as the focused widget has the
        // id.
        for (int i = 0; i < 40 && (screen().getFocusedWidget() == null || screen().getFocusedWidget().getTextId() != textId); i++) {
            key(DOWN);
        }
        if (screen().getFocusedWidget().getTextId() != textId) {
            throw new AssertionError("no widget " + textId);
        }
    }

    /** The last request of the given service that reached the stand-in. */
    static String lastRequest(String service) {
        // The last match wins; null if the service was never called.
        String last = null;
        for (String r : stub.requests()) {
            if (r.startsWith(service)) {
                last = r;
            }
        }
        return last;
    }

    static void searchFor(String keyword) {
        focus(500);
        type(keyword);
        key(LEFT_SOFT);
        waitFor(() -> screen() instanceof SearchResultsList && ((SearchResultsList) screen()).loaded);
    }

    /** Opens the options menu and selects the entry at index (sub-menu entries: the parent's index first). */
    static void menu(int... path) {
        key(RIGHT_SOFT);
        for (int index : path) {
            // Twelve UPs come before each choice, so the DOWN count starts from the top entry as
            // index 0.
            for (int i = 0; i < 12; i++) {
                key(UP);
            }
            for (int i = 0; i < index; i++) {
                key(DOWN);
            }
            key(FIRE);
        }
    }
}
