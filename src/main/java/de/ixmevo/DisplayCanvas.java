/*
 * Full-screen canvas that paints a white background and forwards painting, key, pointer and
 * visibility events to the one Screen it holds, ignoring them while none is set. setScreen swaps
 * that Screen, hiding the old one before showing the new. The static landscape flag is refreshed
 * on every paint. On one device type three key codes are translated before forwarding, and the
 * soft-key codes in AppSettings are overwritten so screens compare against the translated values.
 */
package de.ixmevo;

import de.dranorex.gui.Command2;
import de.dranorex.gui.Screen;
import de.ixmevo.misc.AppSettings;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas der Anwendung
 * leitet alle Aufrufe an das currentScreen-Objekt weiter
 */
public class DisplayCanvas extends Canvas {
    /**
     * True while the canvas is wider than tall, as measured in the latest paint.
     */
    public static boolean landscape = false;
    private Screen currentScreen;

    public DisplayCanvas() {
        // On the device model and command mode checked below, two blank commands are added and
        // their events go to a CommandHandler.
        setFullScreenMode(true);
        // MDA Compact
        if ((AppSettings.deviceModel.equals("mda"))&&AppSettings.commandMode.equals("1")) {
            // Event-Listener setzen
            setCommandListener(new CommandHandler(this));
            // Kommandos setzen
            Command shortcut_left = new Command(" ",Command.SCREEN,1);
            Command shortcut_right = new Command(" ",Command.SCREEN,2);
            addCommand(shortcut_left);
            addCommand(shortcut_right);
        }
    }

    /**
     * Alle paint Aufrufe zentral leiten
     */
    public void paint(Graphics g) {
        landscape = getWidth()>getHeight();
        // Any exception from the screen's paint is dropped, leaving the white background.
        try {
            // Clipping auf komplettes Display zuerst setzen
            g.setClip( 0, 0, super.getWidth(), super.getHeight());

            // Hintergrund weiss
            g.setColor(0xFFFFFF);
            g.fillRect(0,0,super.getWidth(),super.getHeight());

            if (currentScreen!=null)
                currentScreen.paint(g);
        }
        catch (Throwable ex) {
        }
    }


    protected void keyPressed(int keyCode) {

        if (currentScreen!=null){
            // Tastencodes fuer dieses Geraet umsetzen
            if (AppSettings.deviceType==Command2.REMAP_KEYS_DEVICE) {
                // Example: -7 becomes -330 and AppSettings.rightSoftKey is set to -330 as well, so
                // screens comparing against it still match; 65 becomes this device's FIRE key
                // code.
                if (keyCode==65) {
                    keyCode = getKeyCode(Canvas.FIRE);
                }
                else if (keyCode==-7) {
                    keyCode = AppSettings.rightSoftKey = -330;
                }
                else if (keyCode==-6) {
                    keyCode = AppSettings.leftSoftKey = -331;
                }
            }
            currentScreen.keyPressed(keyCode);
        }

    }
    protected void keyReleased(int keyCode) {
        if (currentScreen!=null)
            currentScreen.keyReleased(keyCode);

    }
    protected void keyRepeated(int keyCode) {
        if (currentScreen!=null)
            currentScreen.keyRepeated(keyCode);

    }

    protected void pointerDragged(int x,int y) {
        if (currentScreen!=null)
            currentScreen.pointerDragged(x,y);
    }
    protected void pointerPressed(int x,int y) {
        if (currentScreen!=null)
            currentScreen.pointerPressed(x,y);
    }
    protected void pointerReleased(int x,int y) {
        if (currentScreen!=null)
            currentScreen.pointerReleased(x, y);
    }


    protected void showNotify() {
        super.showNotify();
        if (currentScreen!=null)
            currentScreen.showNotify();

        repaint();
    }

    protected void hideNotify() {
        if (currentScreen!=null)
            currentScreen.hideNotify();

        super.hideNotify();
    }

    /**
     * Verwalten des akutellen Screens innerhlab des Canvas
     */
    public void setScreen(Screen screen) {
        // screen must not be null, since setCanvas is called on it; the old screen gets hideNotify
        // before the swap and the new one showNotify after the repaint request.
        hideNotify();
        currentScreen = screen;
        currentScreen.setCanvas(this);
        repaint();
        showNotify();
    }
    public Screen getScreen() {
        return currentScreen;
    }
}
