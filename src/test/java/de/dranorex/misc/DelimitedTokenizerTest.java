package de.dranorex.misc;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;
import org.junit.Test;

public class DelimitedTokenizerTest {

    @Test
    public void tokensDelimitersAndEnd() {
        // TextItem wraps with " \n": a doubled '\n' must give an empty token (a blank line)
        DelimitedTokenizer t = new DelimitedTokenizer(" one two\n\nthree", " \n");
        StringBuilder seen = new StringBuilder();
        while (t.hasMoreTokens()) {
            t.lastDelimiter = '\u0000';
            seen.append('[').append(t.nextToken()).append(']').append(t.lastDelimiter == '\n' ? "N" : t.lastDelimiter == ' ' ? "S" : "-");
        }
        assertEquals("[one]S[two]N[]N[three]-", seen.toString());
        try {
            t.nextToken();
            fail("no NoSuchElementException at the end");
        } catch (NoSuchElementException expected) {
        }
        // nextToken works without hasMoreTokens; a trailing delimiter gives no token
        DelimitedTokenizer u = new DelimitedTokenizer("a,b,", ",");
        assertEquals("a", u.nextToken());
        assertEquals("b", u.nextToken());
        assertFalse(u.hasMoreTokens());
        assertThrows(NoSuchElementException.class, u::nextToken);
    }
}
