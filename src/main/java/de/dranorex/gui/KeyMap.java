/*
 * Character tables for multi-tap text entry, one per input mode, returned by getKeyMap for a
 * Command2 mode constant. The lowercase, numeric and symbol-first tables each have 12 rows, and
 * row r for r from 0 to 9 contains the digit r; for example, row 2 holds 'a', 'b', 'c', '2' and
 * accented letters. These three tables differ only in rows 0, 10 and 11, and they share the same
 * row arrays by reference.
 */
package de.dranorex.gui;

/**
 * This is the keymapping metadata. It is used by the modes to 
 * index the array of chars of the multi-tap keymap
 */
final class KeyMap {
	
	/**
	 * The multi-tap keymap
	 */
	private static final char[][] multiTapChars = {
		
			{ '.', ',', '?', '!', '1', '@', '`', 
				'-', '_', '(', ')', ':', ';', '&', '/', '%', '*', '#', '+', '<', '=', '>', '"', 
				'$', '\u20AC', '\u00A3', '\u00A5', '\u00A7',
				'\u00A2', '~', '\u00F8', '\u00F7', '\u00D7', '\u00B1', '\u00A4', '\u00A6', '\u00A8', '\u00A9', '\u00AA', '\u00AC', ' ', '\u00AE', '\u00AF', '\u00B0', '\u00B2', '\u00B3', '\u00B4', '\u00B5', '\u00B6', '\u2022', '\u00B8', '\u00B9', '\u00BA', '\u00BC', '\u00BD', '\u00BE', '^'
			}, 
			
			{'a','b','c','2',
				'\u00E4',
				'\u00E1','\u00E0','\u00E2','\u00E3',
				'\u00E5','\u00E7','\u00E6'},
			{'d','e','f','3',
				'\u00E9','\u00E8','\u00EA','\u00EB',
				'\u00D0'},
			{'g','h','i','4',
				'\u00ED','\u00EC','\u00EE','\u00EF' },
			{'j','k','l','5' },
			{'m','n','o','6',
				'\u00F1','\u00F6','\u00F3','\u00F2',
				'\u00F4', '\u00F5',
				'\u00F0'},
			{'p','q','r','s','7' ,
				'\u00DF'},
			{'t','u','v','8',
				'\u00FC','\u00FA','\u00F9','\u00FB',
				'\u00FE'},
			{'w', 'x', 'y', 'z','9',
				'\u00FD','\u00FF'}
	};
	
	private static final char[] caretChars = {  
		'^'};
	
	private static final char[] spaceZeroChars = {' ', '0'};
	
	private static final char[] symbolChars = {'0', '-', '[', ']', '{', '}', '|', 
		'\u00AB', '\u00BB', '\u00BF', '\u00A1'};
	
	/**
	 * Row 0 starts with a space, row 10 holds the extra symbols and row 11 holds only the caret.
	 */
	private static final char[][] lowercaseTable = {
		spaceZeroChars, multiTapChars[0], multiTapChars[1], multiTapChars[2], 
		multiTapChars[3], multiTapChars[4], multiTapChars[5], multiTapChars[6],
		multiTapChars[7], multiTapChars[8], symbolChars, caretChars};
	
	/**
	 * Row 0 starts with '0', row 10 is a lone space and row 11 holds the extra symbols.
	 */
	private static final char[][] numericFirstTable = {
		{'0', '^'}, multiTapChars[0], multiTapChars[1], multiTapChars[2], 
		multiTapChars[3], multiTapChars[4], multiTapChars[5], multiTapChars[6],
		multiTapChars[7], multiTapChars[8], {' '}, symbolChars};
	
	/**
	 * Row 0 holds the extra symbols, row 10 the caret and row 11 a space and then '0'.
	 */
	private static final char[][] symbolFirstTable = {
		symbolChars, multiTapChars[0], multiTapChars[1], multiTapChars[2], 
		multiTapChars[3], multiTapChars[4], multiTapChars[5], multiTapChars[6],
		multiTapChars[7], multiTapChars[8], caretChars, spaceZeroChars};
	
	/**
	 * Seventeen rows of one to three characters each, not following the digit layout of the other
	 * tables.
	 */
	private static final char[][] qwertyTable = {
		{'q', 'w', '!'}, {'e', 'r', '1'}, {'t', 'y', '2'}, {'u', 'i', '3'}, {'o', 'p', '.'},
		{'a', 's', '?'}, {'d', 'f', '4'}, {'g', 'h', '5'}, {'j', 'k', '6'}, {'l', ','},
		{'z', 'x'},
		{'c', 'v', '7'}, {'b', 'n', '8'}, {'m', '9'}, {'*'}, {' ', '0', '+'}, 
		{'^', '#'}};

	
	/**
	 * Chooses the keymap child table according to mode
	 * @param mode the mode
	 * @return the array into which to index
	 */
	public static char[][] getKeyMap(int mode) {
		if (mode == Command2.MODE_LOWERCASE) {
			return lowercaseTable;		
		}
		else if (mode == Command2.MODE_NUMERIC) {
			return numericFirstTable;
		}
		else if (mode == Command2.MODE_QWERTY) {
			return qwertyTable;
		}
		else {
			// Any mode other than the three tested, unknown values included, gets the symbol-first
			// table.
			return symbolFirstTable;
		}
	}
	
}
