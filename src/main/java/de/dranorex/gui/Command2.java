/*
 * Implements a one-line text editor widget: handleKey turns key presses into edits, either as
 * direct characters, as numeric input with a single decimal separator, or as multi-tap cycling
 * through a KeyMap row where repeated presses of one key replace the last character. Every edit
 * goes through append or changed, which apply the length and currency limits, show the cursor,
 * notify the listener and request a repaint. paint scrolls long text to show its tail, underlines
 * a pending multi-tap character and draws the cursor, starting the blink timer while focused and
 * stopping it otherwise.
 */
package de.dranorex.gui;

import de.dranorex.event.CommandListener2;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * An editable text field: multi-tap typing from the phone keys, a blinking cursor.
 * Its text is the Widget's own getText()/setText().
 */
public class Command2 extends Widget {
	public static final int MODE_LOWERCASE = 0, MODE_NUMERIC = 1, MODE_QWERTY = 2;

	// the device type whose key codes are remapped
	public static final int REMAP_KEYS_DEVICE = 2;

	// the multi-tap window in ms
	private static final long TAP_DELAY = 1000;

	// toggled by BlinkTask
	boolean cursorVisible = true;

	private int paddingX;
	/**
	 * A negative value means no length limit, since append checks only values of zero or more.
	 */
	private int maxLength;
	private Font font = Font.getDefaultFont();
	private int inputMode = TextField.ANY;
	/**
	 * Selects which KeyMap row table multi-tap reads from; setInputMode keeps it in step with
	 * inputMode.
	 */
	private int mode = MODE_LOWERCASE;
	private boolean editable = true;
	private boolean autoEdit = false;
	private boolean currencyFormat = false;
	private String decimalSeparator = ".";

	private CommandListener2 commandListener;
	private TextItem labelItem;
	private BlinkTimer blinkTimer;

	// multi-tap state: the key and row position of the pending char
	private int lastKey = -1;
	private int tapIndex = 0;
	/**
	 * True while the last character may still be replaced by another press of lastKey; isPending
	 * adds the time limit when autoEdit is set.
	 */
	private boolean pending = false;
	private long lastKeyTime = 0;

	public Command2(int deviceType, int paddingX, int width, int maxLength) {
		super(0xFFFFFF, 0xFFFFFF);
		this.paddingX = Math.max(0, paddingX);
		this.maxLength = maxLength;
		setText("");
		setWidth(width);
		setHeight(font.getHeight() + 4);
		// Marks the field as accepting input, which Screen requires before the field can take
		// focus.
		setListenerActive(true);
	}

	public void setInputMode(int inputMode) {
		this.inputMode = inputMode;
		// Any mode other than TextField.ANY types digits; the pending flag is dropped so the next
		// key cannot overwrite the last character.
		mode = inputMode == TextField.ANY ? MODE_LOWERCASE : MODE_NUMERIC;
		pending = false;
		repaint();
	}

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public void setFont(Font font) {
		this.font = font;
		setHeight(font.getHeight() + 4);
	}

	public void setAutoEdit(boolean flag) {
		autoEdit = flag;
	}

	public void setListener(CommandListener2 listener) {
		commandListener = listener;
	}

	public void setLabelItem(TextItem item) {
		labelItem = item;
	}

	public void setCurrencyFormat(boolean flag) {
		currencyFormat = flag;
	}

	public void setNumberFormat(String separator) {
		decimalSeparator = separator;
	}

	public boolean handleKey(int keyCode, int gameAction) {
		if (!editable) {
			return false;
		}
		String text = getContent();
		long now = System.currentTimeMillis();
		// Backspace removes one character; LEFT counts only when there is text and the key is not
		// a digit, because digit keys may also report game actions.
		if (keyCode == -8 || keyCode == 8 || (gameAction == Canvas.LEFT && text.length() > 0
				&& !(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9))) {
			if (text.length() > 0) {
				changed(text.substring(0, text.length() - 1));
			}
			pending = false;
			return true;
		}
		if (keyCode < 32 || keyCode > 126) {
			return false;
		}
		boolean phoneKey = (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
				|| keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND;
		if (inputMode != TextField.ANY) {
			if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
				append(text, (char) keyCode);
				return true;
			}
			// In DECIMAL mode star, pound, '.', ',' or the separator's first character insert the
			// separator once; on empty text it becomes "0" plus the separator, so "*" gives "0."
			// with the default ".".
			if (inputMode == TextField.DECIMAL && (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND
					|| keyCode == '.' || keyCode == ',' || keyCode == decimalSeparator.charAt(0))) {
				if (text.indexOf(decimalSeparator) < 0) {
					append(text, text.length() == 0 ? "0" + decimalSeparator : decimalSeparator);
				}
				return true;
			}
			// Other phone keys are consumed so they do not also act as navigation; any other key
			// is passed on.
			return phoneKey;
		}
		if (!phoneKey) {
			pending = false;
			append(text, (char) keyCode);
			return true;
		}
		// Digits index rows 0 to 9, star row 10 and pound row 11.
		char[] row = KeyMap.getKeyMap(mode)[keyCode == Canvas.KEY_STAR ? 10
				: keyCode == Canvas.KEY_POUND ? 11 : keyCode - Canvas.KEY_NUM0];
		if (isPending() && keyCode == lastKey && text.length() > 0) {
			// the same key again: the next char of the row replaces the pending one
			tapIndex = (tapIndex + 1) % row.length;
			changed(text.substring(0, text.length() - 1) + row[tapIndex]);
		} else {
			tapIndex = 0;
			// Only a character that was really appended becomes pending, so a press refused by
			// maxLength cannot later replace an already committed character.
			pending = append(text, row[0]);
		}
		lastKey = keyCode;
		lastKeyTime = now;
		return true;
	}

	public void handleKeyRelease(int keyCode) {
		if (keyCode == lastKey) {
			lastKeyTime = System.currentTimeMillis();
		}
	}

	/**
	 * Parses the digits before the first separator, '.' or ','; "12,50" yields 12, while empty
	 * text, a leading separator or non-numeric text yields 0.
	 */
	public int getValue() {
		String text = getContent();
		// the integer part ends at the separator (or a '.' or ',' of another format)
		int end = 0;
		while (end < text.length() && !text.startsWith(decimalSeparator, end)
				&& text.charAt(end) != '.' && text.charAt(end) != ',') {
			end++;
		}
		try {
			return end == 0 ? 0 : Integer.parseInt(text.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setActive(boolean active) {
		if (active) {
			startBlink();
		} else {
			stopBlink();
			cursorVisible = false;
		}
	}

	public void paint(Screen screen, Graphics g, int x, int y, boolean focus) {
		if (!isShown() || suppressPaint) {
			return;
		}
		super.paint(screen, g, x, y, focus);
		if (focus) {
			if (blinkTimer == null) {
				startBlink();
			}
			if (labelItem != null) {
				String label = inputMode == TextField.ANY ? "abc" : "123";
				// setLabel rewraps and repaints, so it is called only when the label actually
				// changes.
				if (!label.equals(labelItem.getContent())) {
					labelItem.setLabel(label);
				}
			}
		} else {
			stopBlink();
		}
		String text = getContent();
		// The caller's clip is saved and restored at the end so widgets painted after this one are
		// not clipped to the field.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, getWidth(), getHeight());
		// show the tail of a text wider than the field
		int avail = getWidth() - 2 * paddingX - 3;
		int start = 0;
		while (start < text.length() && font.substringWidth(text, start, text.length() - start) > avail) {
			start++;
		}
		int tx = x + paddingX + 1;
		int ty = y + (getHeight() - font.getHeight()) / 2;
		int tw = font.substringWidth(text, start, text.length() - start);
		g.setFont(font);
		g.setColor(0x000000);
		g.drawSubstring(text, start, text.length() - start, tx, ty, Graphics.LEFT | Graphics.TOP);
		if (focus && isPending() && text.length() > start) {
			// underline the multi-tap char that is not committed yet
			int cw = font.charWidth(text.charAt(text.length() - 1));
			g.drawLine(tx + tw - cw, ty + font.getHeight() - 1, tx + tw - 1, ty + font.getHeight() - 1);
		}
		if (focus && cursorVisible) {
			g.drawLine(tx + tw + 1, y + 2, tx + tw + 1, y + getHeight() - 3);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	private String getContent() {
		String text = getText();
		return text != null ? text : "";
	}

	// a pending multi-tap char is committed by a different key, or after the window with auto edit
	private boolean isPending() {
		// Without autoEdit a pending character is committed only by a different key; with it, also
		// after 1000 ms, so a press 900 ms after the last still cycles while one at 1100 ms
		// appends.
		return pending && (!autoEdit || System.currentTimeMillis() - lastKeyTime < TAP_DELAY);
	}

	// appends within maxLength and the currency format; true when appended
	private boolean append(String text, char c) {
		return append(text, String.valueOf(c));
	}

	private boolean append(String text, String s) {
		// The whole string is refused if it would exceed maxLength, so "0." is rejected when only
		// one slot remains.
		if (maxLength >= 0 && text.length() + s.length() > maxLength) {
			return false;
		}
		int sep = text.indexOf(decimalSeparator);
		// In currency format nothing more is appended once two characters follow the separator:
		// "3.50" gives 4 - 1 - 1 = 2 and refuses further input.
		if (currencyFormat && sep >= 0 && text.length() - sep - decimalSeparator.length() >= 2) {
			return false;
		}
		changed(text + s);
		return true;
	}

	private void changed(String text) {
		setText(text);
		// An edit shows the cursor at once rather than waiting for the next blink.
		cursorVisible = true;
		if (commandListener != null) {
			commandListener.onCommandUpdated(this);
		}
		repaint();
		refresh();
	}

	private void startBlink() {
		// Stopping first keeps at most one timer; if creating or starting one fails it stays null,
		// and paint tries again on the next focused frame.
		stopBlink();
		try {
			blinkTimer = new BlinkTimer(this);
			blinkTimer.start();
		} catch (Throwable t) {
			blinkTimer = null;
		}
	}

	private void stopBlink() {
		if (blinkTimer != null) {
			blinkTimer.stop();
			blinkTimer = null;
		}
	}
}
