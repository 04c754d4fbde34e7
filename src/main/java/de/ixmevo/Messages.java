package de.ixmevo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import de.ixmevo.misc.LocaleTable;

/**
 * Texte der Oberflaeche, aus der Datei /messages_{Locale}.txt (Zeilen KEY=Text, UTF-8).
 */
public class Messages
{
	/**
	 * Never cleared: loading a second locale keeps keys that the new file lacks.
	 */
	private static Hashtable texts = new Hashtable();

	/**
	 * Laedt die Texte der Sprache
	 * @param localeIndex Index in LocaleTable.localeNames
	 */
	public static void load(int localeIndex) throws Exception
	{
		// A missing file yields a null stream, and the reader constructor then throws.
		InputStream in = Messages.class.getResourceAsStream("/messages_" + LocaleTable.localeNames[localeIndex] + ".txt");
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int c;
		do {
			c = reader.read();
			// -1 also ends the last line, so a file without a final newline keeps its last entry.
			if (c == '\n' || c == -1) {
				String s = line.toString().trim();
				int idx = s.indexOf('=');
				// "TITLE = Suche" stores "Suche" under TITLE. Lines without a key before '=' and
				// lines starting with # are skipped, and a repeated key overwrites the earlier
				// one.
				if (idx > 0 && !s.startsWith("#"))
					texts.put(s.substring(0, idx).trim(), s.substring(idx + 1).trim());
				line.setLength(0);
			}
			else if (c != '\r')
				line.append((char) c);
		} while (c != -1);
		reader.close();
	}

	/**
	 * Liefert den Text zum Schluessel, "" wenn es keinen gibt
	 */
	public static String get(String key)
	{
		String text = (String) texts.get(key);
		return text == null ? "" : text;
	}
}
