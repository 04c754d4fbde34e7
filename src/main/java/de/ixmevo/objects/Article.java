/*
 * Holds one list entry with text fields, a rating, ordering and color data and an optional image.
 * An entry is filled either from a '|'-separated string or from a byte record. toBytes and
 * readFrom share one field order, so a record written by toBytes reads back through readFrom on a
 * fresh instance. The source 0 string form uses that same order without the image. A one-byte
 * imageData acts as a marker rather than a picture: isBlank and isChecked read it, and getImage
 * returns null for it.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import de.ixmevo.misc.HttpRequest;

public class Article
{
  private String title;
  private String label;
  private String amount;
  private String price;
  private String unit;
  private String category;
  /**
   * Filled only by the source 1 string form; toBytes and readFrom leave it out.
   */
  private String sellerName;
  private String link;
  private String note;
  private short status;
  private short rating;
  private byte[] imageData;
  /**
   * Count of image bytes written ahead of the image in toBytes; setImageData and readFrom keep it
   * equal to imageData.length.
   */
  private int imageLength;
  /**
   * Session-only flag: set by markVisited, never cleared, and not part of the byte form.
   */
  private boolean visited;
  private boolean undated;
  private short sortOrder;
  /**
   * Two decimal digits of group followed by hex color digits, e.g. "12FF" gives group 12 and value
   * 255; the default "000" gives 0 and 0.
   */
  private String colorCode;
  private short version;

  /**
   * Leaves imageData null and imageLength 0, so setImageData has to run before toBytes, isBlank or
   * isChecked can get past the image field.
   */
  public Article()
  {
    this.title = "";
    this.label = "";
    this.amount = "";
    this.price = "0";
    this.unit = "";
    this.category = "";
    this.sellerName = "";
    this.link = "";
    this.note = "";
    this.status = 0;
    this.rating = 1;
    this.imageData = null;

    this.visited = false;
    this.undated = false;
    this.sortOrder = -1;
    this.colorCode = "000";
    this.version = 2;
  }

  /**
   * Splits the input on '|' and maps tokens by source: 0 reads eleven tokens in the toBytes order
   * (title, rating, label, amount, price, unit, category, link, sortOrder, colorCode, version), 1
   * reads eight including sellerName and no rating, and any other value keeps the defaults set
   * above.
   */
  public Article(String encodedData, short source)
  {
    this.title = "";
    this.label = "";
    this.amount = "";
    this.price = "0";
    this.unit = "";
    this.category = "";
    this.sellerName = "";
    this.link = "";
    this.note = "";
    this.status = 0;
    this.rating = 1;
    this.imageData = null;

    this.visited = false;
    this.undated = false;
    this.sortOrder = -1;
    this.colorCode = "000";
    this.version = 2;
    // Any failure, such as a short token array or a non-numeric rating, is swallowed; fields set
    // before it keep their token values, the rest stay at the defaults, and checkUndated is
    // skipped.
    try
    {
      String[] tokens = HttpRequest.splitString(encodedData, '|');
      switch (source) {
      case 0:
        this.title = tokens[0];
        // Goes through setRating so an out-of-range number is clamped, e.g. "7" becomes 1.
        setRating(Short.parseShort(tokens[1]));
        this.label = tokens[2];
        this.amount = tokens[3];
        this.price = tokens[4];
        this.unit = tokens[5];
        this.category = tokens[6];
        this.link = tokens[7];
        this.sortOrder = Short.parseShort(tokens[8]);
        this.colorCode = tokens[9];
        this.version = Short.parseShort(tokens[10]);
        break;
      case 1:
        this.title = tokens[0];
        this.label = tokens[1];
        this.amount = tokens[2];
        this.price = tokens[3];
        this.unit = tokens[4];
        this.category = tokens[5];
        this.sellerName = tokens[6];
        this.link = tokens[7];
      }checkUndated();
    }
    catch (NumberFormatException nfe) {
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Starts from the defaults and overrides eight fields; rating is stored as given, without the
   * clamping that setRating applies.
   */
  public Article(String title, String label, String amount, String price, String unit, String category, String link, short rating)
  {
    this();
    this.title = title;
    this.label = label;
    this.amount = amount;
    this.price = price;
    this.unit = unit;
    this.category = category;
    this.link = link;
    this.rating = rating;
  }

  /**
   * Writes the fields in the order readFrom expects, then imageLength and the image bytes. Any
   * Throwable while writing, including a null imageData or a string too long for writeUTF, makes
   * the method return null instead of a partial array.
   */
  public byte[] toBytes()
  {
    byte[] content = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try
    {
      dos.writeUTF(this.title);
      dos.writeShort(this.rating);
      dos.writeUTF(this.label);
      dos.writeUTF(this.amount);
      dos.writeUTF(this.price);
      dos.writeUTF(this.unit);
      dos.writeUTF(this.category);
      dos.writeUTF(this.link);
      dos.writeShort(this.sortOrder);
      dos.writeUTF(this.colorCode);
      dos.writeShort(this.version);
      // The count comes from imageLength while the bytes come from imageData, so the two must
      // agree for readFrom to find where the record ends.
      dos.writeInt(this.imageLength);

      dos.write(this.imageData, 0, this.imageData.length);
      // DataOutputStream does not buffer, so every byte written is already in baos when it is
      // copied here.
      content = baos.toByteArray();
      baos.flush();
      try {
        dos.close();
      } catch (Throwable t) {
      }
      dos = null;
      baos = null;
    }
    catch (Throwable t)
    {
      try {
        dos.close();
      } catch (Throwable closeError) {
      }
    }
    return content;
  }

  /**
   * Reads one record in toBytes order and sizes imageData from the stored length. The rating
   * passes through setRating, so a stored value outside 0..3 comes back as 1. undated is not
   * recomputed here and keeps its current value.
   */
  public void readFrom(DataInputStream dis)
    throws IOException
  {
    this.title = dis.readUTF();
    setRating(dis.readShort());
    this.label = dis.readUTF();
    this.amount = dis.readUTF();
    this.price = dis.readUTF();
    this.unit = dis.readUTF();
    this.category = dis.readUTF();
    this.link = dis.readUTF();
    this.sortOrder = dis.readShort();
    this.colorCode = dis.readUTF();
    this.version = dis.readShort();
    this.imageLength = dis.readInt();

    this.imageData = new byte[this.imageLength];
    dis.read(this.imageData, 0, this.imageLength);
  }

  public void setImageData(byte[] data)
  {
    this.imageData = data;
    this.imageLength = data.length;
  }

  /**
   * A single byte 0 marks the entry as blank; any other length, including a real image, gives
   * false.
   */
  public boolean isBlank()
  {
    if (this.imageData.length == 1) {
      return this.imageData[0] == 0;
    }
    return false;
  }

  /**
   * Same one-byte marker convention, with the value 1 meaning checked.
   */
  public boolean isChecked()
  {
    if (this.imageData.length == 1) {
      return this.imageData[0] == 1;
    }
    return false;
  }

  public byte[] getImageData()
  {
    return this.imageData;
  }

  /**
   * Decodes the bytes on every call without caching; null data, a one-byte marker or bytes the
   * platform cannot decode all give null.
   */
  public Image getImage()
  {
    Image image = null;
    if ((this.imageData == null) || (this.imageData.length == 1))
      return null;
    try {
      image = Image.createImage(this.imageData, 0, this.imageData.length);
    } catch (Throwable t) {
      image = null;
    }
    return image; }

  // Ratings outside 0..3 fall back to 1.
  public void setRating(short rating) {
    switch (rating) {
    case 0:
      this.rating = 0;
      break;
    case 1:
      this.rating = 1;
      break;
    case 2:
      this.rating = 2;
      break;
    case 3:
      this.rating = 3;
      break;
    default:
      this.rating = 1;
    }
  }

  public short getRating()
  {
    return this.rating;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getLabel() {
    return this.label;
  }

  public boolean isVisited() {
    return this.visited;
  }

  public void markVisited() {
    this.visited = true;
  }

  public String getCategory()
  {
    return this.category;
  }

  /**
   * Joins amount and unit with a space, e.g. "2" and "kg" give "2 kg".
   */
  public String getAmountText()
  {
    return new StringBuffer().append(this.amount).append(" ").append(this.unit).toString();
  }

  /**
   * Treats "0", "0.00", empty and "-" as no amount; any other text, even "0.0", counts as an
   * amount.
   */
  public boolean hasAmount() {
    return (!this.amount.equals("0")) && (!this.amount.equals("0.00")) && (!this.amount.equals("")) && (!this.amount.equals("-"));
  }

  public boolean hasPrice()
  {
    return (!this.price.equals("0")) && (!this.price.equals("0.00")) && (!this.price.equals("")) && (!this.price.equals("-"));
  }

  /**
   * Uses the same unit as the amount, e.g. price "1.99" with unit "kg" gives "1.99 kg".
   */
  public String getPriceText()
  {
    return new StringBuffer().append(this.price).append(" ").append(this.unit).toString();
  }

  public boolean isUndated() {
    return this.undated;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Marks the entry undated when splitting the category on '-' yields more than three parts whose
   * first three are each "00". A flag that is already set is never cleared here.
   */
  private void checkUndated() {
    String[] arr = HttpRequest.splitString(getCategory(), '-');
    if ((arr != null) && (arr.length > 3) && 
      (arr[0]
      .equals("00")) && (arr[1]
      .equals("00")) && (arr[2]
      .equals("00")))
    {
      this.undated = true;
    }
  }

  public short getSortOrder() {
    return this.sortOrder;
  }

  public short getVersion() {
    return this.version;
  }

  /**
   * Parses everything after the first two characters as hex, e.g. "12FF" gives 255. A bad digit
   * prints the stack trace and returns 0, while a code shorter than two characters throws out of
   * the method.
   */
  public int getColorValue()
  {
    int value = 0;
    try {
      value = Integer.parseInt(this.colorCode.substring(2), 16);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * Parses the first two characters as decimal, e.g. "12FF" gives 12; digits that cannot be parsed
   * give 0.
   */
  public int getColorGroup()
  {
    int value = 0;
    try {
      value = Integer.parseInt(this.colorCode.substring(0, 2));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return value;
  }
}
