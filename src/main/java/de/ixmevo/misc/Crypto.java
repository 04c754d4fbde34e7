package de.ixmevo.misc;

import java.io.UnsupportedEncodingException;

/**
 * The small reversible cipher the client uses for its request parameters
 * (sent as <code>ep=</code>): the UTF-8 bytes of the text are XORed with
 * the fixed key "Marketly" and written as lowercase hex. The service undoes
 * it the same way.
 */
public class Crypto {

    /** the fixed key (ASCII) */
    private static final byte[] KEY = { 'M', 'a', 'r', 'k', 'e', 't', 'l', 'y' };

    /** hex digits */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Encrypts a text.
     *
     * @param data the plain text (a query string)
     * @return the encrypted bytes as lowercase hex, two digits per byte
     */
    public static String encrypt(String data) {
        byte[] bytes;
        try {
            // If UTF-8 is unavailable, the platform's default charset is used.
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException x) {
            bytes = data.getBytes();
        }
        // The output always has exactly two characters per input byte.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Byte i is XORed with KEY[i % 8], so the key repeats every 8 bytes. For example 'a'
            // (0x61) ^ 'M' (0x4D) = 0x2c gives "2c". The & 0xff keeps the HEX indexes in 0..15.
            int b = (bytes[i] ^ KEY[i % KEY.length]) & 0xff;
            sb.append(HEX[b >> 4]);
            sb.append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
