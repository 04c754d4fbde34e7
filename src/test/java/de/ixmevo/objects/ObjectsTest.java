/*
 * Builds model objects from |-separated text and checks the values their getters derive, then
 * writes several with toBytes() and reads the bytes into a second object with readFrom() to
 * confirm the state survives. The in() helper turns those bytes into the DataInputStream that
 * readFrom() consumes.
 */
package de.ixmevo.objects;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;

/** Parsing of |-fields and toBytes()/readFrom() round trips. */
public class ObjectsTest {

    /**
     * Fails with a clear message when toBytes() returns null, instead of a NullPointerException
     * inside the stream constructor.
     */
    static DataInputStream in(byte[] bytes) {
        assertNotNull("toBytes failed", bytes);
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void article() throws Exception {
        // source 0: title|rating|label|amount|price|unit|category|link|sortOrder|colorCode|version
        Article a = new Article("Lamp|3|Used|2|9.99|USD|00-00-00-17|http://l|4|02ff|5", (short) 0);
        // The colour code 02ff is expected to split into group 2 and value 255, its first two and
        // last two hex digits.
        assertEquals("Lamp Used 3 2 USD 9.99 USD 00-00-00-17 4 2 255", a.getTitle() + " " + a.getLabel() + " " + a.getRating()
                + " " + a.getAmountText() + " " + a.getPriceText() + " " + a.getCategory() + " " + a.getSortOrder()
                + " " + a.getColorGroup() + " " + a.getColorValue());
        assertTrue("00-00-00-xx is undated", a.isUndated());
        assertEquals("rating 7 falls back to 1", 1, new Article("T|7|L|1|1|U|c|l|0|000|2", (short) 0).getRating());
        // Unlike 7, a rating of 0 is kept, so 0 lies inside the accepted range.
        assertEquals(0, new Article("T|0|L|1|1|U|c|l|0|000|2", (short) 0).getRating());

        // source 1 (search results): title|label|amount|price|unit|category|seller|link
        Article b = new Article("Chair|New|1|25.00|EUR|01-00-00-03|bob|http://c", (short) 1);
        // Source 1 text has no rating field, so the same getters read shifted positions and still
        // yield title, label, amount, price and category.
        assertEquals("Chair New 1 EUR 25.00 EUR 01-00-00-03", b.getTitle() + " " + b.getLabel() + " "
                + b.getAmountText() + " " + b.getPriceText() + " " + b.getCategory());
        // 01-00-00-03 has a nonzero first part, so it is not undated.
        assertFalse(b.isUndated());
        assertFalse("three parts are not enough", new Article("X|L|0|0.00|EUR|00-00-00|s|l", (short) 1).isUndated());

        // Only a single zero byte counts as blank; a nonzero byte or two zero bytes do not.
        b.setImageData(new byte[] {0});
        assertTrue(b.isBlank());
        b.setImageData(new byte[] {1});
        assertFalse(b.isBlank());
        b.setImageData(new byte[] {0, 0});
        assertFalse(b.isBlank());

        a.setImageData(new byte[] {7, 8, 9});
        // c starts from the no-argument constructor, so every value checked below must come from
        // the bytes a wrote.
        Article c = new Article();
        c.readFrom(in(a.toBytes()));
        assertEquals("Lamp Used 2 USD 9.99 USD 00-00-00-17 3", c.getTitle() + " " + c.getLabel() + " "
                + c.getAmountText() + " " + c.getPriceText() + " " + c.getCategory() + " " + c.getRating());
        assertArrayEquals(new byte[] {7, 8, 9}, c.getImageData());
        // 40000 is above 32767, the largest signed short, so this catches an image length handled
        // as a signed 16-bit value.
        a.setImageData(new byte[40000]);
        c.readFrom(in(a.toBytes()));
        assertEquals("a large image keeps its length", 40000, c.getImageData().length);
    }

    @Test
    public void asset() {
        // The third and fourth fields are read as hex: ff gives 255 and 1A0 gives 416 (1·256 +
        // 10·16).
        Asset a = new Asset("Gold|au|ff|1A0|g");
        assertEquals(255, a.getMinimum());
        assertEquals(416, a.getMaximum());
    }

    @Test
    public void listing() throws Exception {
        Listing l = new Listing("SKU1|Acme|X200|3|pcs|Berlin|EUR");
        assertEquals("SKU1 Acme X200 3 pcs Berlin EUR", l.getTitle() + " " + l.getBrand() + " " + l.getModel() + " "
                + l.getAmountText() + " " + l.getLocation() + " " + l.getCurrency());
        // Closing before toBytes() makes the round trip carry the closed state as well as the text
        // fields.
        l.close();
        // m starts with dummy values, so matching getters prove readFrom() overwrites each checked
        // field.
        Listing m = new Listing("a|b|c|d|e|f|g");
        m.readFrom(in(l.toBytes()));
        assertEquals("SKU1 Acme X200 3 pcs Berlin EUR", m.getTitle() + " " + m.getBrand() + " " + m.getModel() + " "
                + m.getAmountText() + " " + m.getLocation() + " " + m.getCurrency());
        assertTrue(m.isClosed());
    }

    @Test
    public void mediaItem() {
        MediaItem v = new MediaItem("1|Song|Sub|DE|2020|Ann|mp3|http://m");
        // The first field is the kind; the third field (Sub) shows up in none of the checked
        // getters.
        assertEquals(1, v.getKind());
        assertEquals("Song DE 2020 Ann mp3 http://m", v.getName() + " " + v.getRegion() + " " + v.getDate() + " "
                + v.getAuthor() + " " + v.getFormat() + " " + v.getUrl());
        assertEquals(2, new MediaItem("2|a|b|c|d|e|f|g").getKind());
        assertEquals("unknown kinds count as 2", 2, new MediaItem("9|a|b|c|d|e|f|g").getKind());
    }

    @Test
    public void memo() throws Exception {
        Memo m = new Memo("red shoes");
        m.select();
        Memo n = new Memo();
        n.readFrom(in(m.toBytes()));
        assertEquals("red shoes", n.getText());
        assertTrue(n.isSelected());
        Memo o = new Memo();
        // An unselected memo is also round-tripped, so a flag that always reads back as true would
        // fail.
        o.readFrom(in(new Memo("x").toBytes()));
        assertFalse(o.isSelected());
    }

    @Test
    public void product() throws Exception {
        // The text is code|featured|discounted|available|rank.
        Product p = new Product("00123|1|0|1|5");
        assertEquals("1 0 1 5", p.getFeaturedFlag() + " " + p.getDiscountedFlag() + " " + p.getAvailableFlag() + " " + p.getRank());
        // numbers compare numerically, everything else as text
        assertTrue(p.matchesCode("123"));
        // 00123 and 123 are equal as numbers though not as text.
        assertFalse(p.matchesCode("124"));
        // Arguments are title, featured, discounted and available flags, rank and hidden, in the
        // order the final assertion reads them.
        Product t = new Product("ab12", 0, 1, 0, 9, true);
        // ab12 is not a number, so it must match exactly, case included, and a shorter suffix such
        // as 12 does not match.
        assertTrue(t.matchesCode("ab12"));
        assertFalse(t.matchesCode("AB12"));
        assertFalse(t.matchesCode("12"));
        Product q = new Product();
        q.readFrom(in(t.toBytes()));
        assertEquals("ab12 0 1 0 9 true", q.getTitle() + " " + q.getFeaturedFlag() + " " + q.getDiscountedFlag() + " "
                + q.getAvailableFlag() + " " + q.getRank() + " " + q.isHidden());
    }
}
