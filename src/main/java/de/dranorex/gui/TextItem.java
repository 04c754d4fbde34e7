package de.dranorex.gui;

import de.dranorex.misc.DelimitedTokenizer;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text label that wraps its text to its width.
 */
public class TextItem extends Widget {

	private Font font;
	private int textColor;
	private int paddingX;
	private int paddingY;

	// 0 = left, 2 = centred, 3 = right
	private int alignment = 0;
	// 2 = always painted as not focused
	private int paintState = 0;
	// the most lines shown, 0 = all
	private int maxLines = 0;

	private String[] lines = new String[0];
	// the text the lines were made of
	private String wrapped;
	// the part of the height taken by the lines
	private int linesHeight = 0;

	public TextItem(String text) {
		this(text, 0, -1, 0, 0, Font.getDefaultFont(), 0);
	}

	public TextItem(String text, int textColor, Font font) {
		this(text, textColor, -1, 0, 0, font, 0);
	}

	public TextItem(String text, int textColor, int backgroundColor, Font font, int width) {
		this(text, textColor, backgroundColor, 0, 0, font, width);
	}

	public TextItem(String text, int textColor, int backgroundColor, int paddingX, int paddingY, Font font, int width) {
		super(backgroundColor);
		this.textColor = textColor;
		this.paddingX = Math.max(0, paddingX);
		this.paddingY = Math.max(0, paddingY);
		this.font = font != null ? font : Font.getDefaultFont();
		setText(text != null ? text : "");
		super.setWidth(width > 0 ? width : naturalWidth());
		wrap();
		linesHeight = getShownLines() * this.font.getHeight();
		super.setHeight(linesHeight + 2 * this.paddingY);
	}

	public String getContent() {
		String text = getText();
		return text != null ? text : "";
	}

	public void setLabel(String text) {
		setText(text != null ? text : "");
		rewrap();
		repaint();
	}

	public void setAlignment(int a) {
		alignment = a;
	}

	public void setStyle(int style) {
		font = Font.getFont(font.getFace(), style, font.getSize());
		rewrap();
	}

	public void setPaintState(int state) {
		paintState = state;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		rewrap();
	}

	public void setWidth(int w) {
		if (w == getWidth()) {
			return;
		}
		super.setWidth(w);
		rewrap();
	}

	protected int getAvailableWidth() {
		return getWidth() - 2 * paddingX;
	}

	public void paint(Screen screen, Graphics g, int x, int y, boolean focus) {
		if (!isShown() || suppressPaint) {
			return;
		}
		super.paint(screen, g, x, y, paintState == 2 ? false : focus);
		drawContent(g);
	}

	protected void drawContent(Graphics g) {
		if (getContent() != wrapped) {
			rewrap();
		}
		if (textColor == -1) {
			return;
		}
		g.setFont(font);
		g.setColor(textColor);
		int left = getPosX() + paddingX;
		int top = getPosY() + paddingY;
		int avail = getAvailableWidth();
		int count = getShownLines();
		for (int i = 0; i < count; i++) {
			int lx = left;
			if (alignment == 2) {
				lx += (avail - font.stringWidth(lines[i])) / 2;
			} else if (alignment == 3) {
				lx += avail - font.stringWidth(lines[i]);
			}
			g.drawString(lines[i], lx, top + i * font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}

	private int getShownLines() {
		return (maxLines > 0 && maxLines < lines.length) ? maxLines : lines.length;
	}

	// width of the widest forced line plus the padding
	private int naturalWidth() {
		String text = getContent();
		int max = 0;
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			max = Math.max(max, font.substringWidth(text, start, end - start));
			start = end + 1;
		}
		return max + 2 * paddingX;
	}

	// wraps again and lets the height follow the number of lines
	private void rewrap() {
		wrap();
		int n = getShownLines();
		int h = n * font.getHeight();
		// an empty text keeps the height (blank soft buttons, bars, spacers)
		if (n > 0 && h != linesHeight) {
			boolean shown = isShown();
			setShown(true);
			int height = getHeight();
			setShown(shown);
			super.setHeight(height - linesHeight + h);
			linesHeight = h;
		}
	}

	// splits the text into lines that fit the available width
	private void wrap() {
		String text = getContent();
		wrapped = text;
		int avail = getAvailableWidth();
		Vector v = new Vector();
		String line = "";
		DelimitedTokenizer tok = new DelimitedTokenizer(text, " \n");
		while (tok.hasMoreTokens()) {
			tok.lastDelimiter = '\u0000';
			String word = tok.nextToken();
			if (word.length() > 0) {
				String joined = line.length() == 0 ? word : line + " " + word;
				if (avail <= 0 || font.stringWidth(joined) <= avail) {
					line = joined;
				} else {
					if (line.length() > 0) {
						v.addElement(line);
					}
					// break a word that is too long by characters
					while (word.length() > 1 && font.stringWidth(word) > avail) {
						int k = 1;
						while (k < word.length() && font.substringWidth(word, 0, k + 1) <= avail) {
							k++;
						}
						v.addElement(word.substring(0, k));
						word = word.substring(k);
					}
					line = word;
				}
			}
			if (tok.lastDelimiter == '\n') {
				v.addElement(line);
				line = "";
			}
		}
		if (line.length() > 0) {
			v.addElement(line);
		}
		lines = new String[v.size()];
		v.copyInto(lines);
	}
}
