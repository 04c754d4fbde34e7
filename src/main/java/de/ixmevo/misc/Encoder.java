package de.ixmevo.misc;

import java.io.UnsupportedEncodingException;

/**
 * URL-encoding of strings (CLDC has no URLEncoder).
 */
public class Encoder {

    /** hex digits */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * URL-encodes the UTF-8 bytes of a string: letters, digits and
     * <code>- _ . ~ *</code> are kept, a space becomes "%20" and every
     * other byte "%XX" (uppercase hex).
     *
     * @param data the text to encode, may be null
     * @return the encoded text, or null if data is null
     */
    public static String encode(String data) {
        // null gives null; an empty string gives "".
        if (data == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException x) {
            bytes = data.getBytes();
        }
        // This is only an initial capacity; the buffer grows as needed.
        StringBuffer sb = new StringBuffer(bytes.length + 16);
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed. Without the mask, UTF-8 bytes such as 0xC3 would give negative HEX
            // indexes.
            int b = bytes[i] & 0xff;
            // A space becomes "%20" and "ä" (C3 A4) becomes "%C3%A4".
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~' || b == '*') {
                sb.append((char) b);
            } else {
                sb.append('%');
                sb.append(HEX[b >> 4]);
                sb.append(HEX[b & 0x0f]);
            }
        }
        return sb.toString();
    }
}
