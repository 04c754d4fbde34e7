package de.dranorex.misc;

import java.util.NoSuchElementException;

public final class DelimitedTokenizer {
	private int position, pendingPosition, length;
	private String source;
	private String delimiters;
	public char lastDelimiter='\u0000';
	
	public DelimitedTokenizer(String aSource, String aDelimiters) {
		position = 0;
		pendingPosition = -1;
		source = aSource;
		length = source.length();
		delimiters = aDelimiters;		
	}

	private int skipDelimiter(int startPosition) {
		int position = startPosition;
		
		if (position < length) {
			final char c = source.charAt(position);
			
			if (delimiters.indexOf(c) >= 0) {
				++position;
			}
		}
		
		return position;
	}

	private int findDelimiter(int startPosition) {
		int position = startPosition;
		
		/* First find the delimiter.
		 */
		while (position < length) {
			final char c = source.charAt(position);
			
			if (delimiters.indexOf(c) >= 0) {
				lastDelimiter=c;
				break;
			}
			
			++position;
		}
		
		return position;
	}

	public boolean hasMoreTokens() {
		/*
		 * Skip a delimiter at the current position.
		 */
		pendingPosition = skipDelimiter(position);
		
		/*
		 * If it exists, we have a next normal token.
		 */
		return pendingPosition < length;
	}

	public String nextToken() {
		/* 
		 * Mark the start position of the token.
		 */
		final int startPosition =
			(position = pendingPosition >= 0
			 ? pendingPosition
			 : skipDelimiter(position));
		pendingPosition = -1;
		/*
		 * Throw an exception if we're out of tokens.
		 */
		if (position >= length) {
			throw new NoSuchElementException();
		}
		
		/* 
		 * Move past the token.
		 */
		position = findDelimiter(position);
		
		/*
		 * Return the token.
		 */
		return source.substring(startPosition, position);
	}
}
