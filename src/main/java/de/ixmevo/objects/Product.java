/*
 * Holds a titled product with featured, discounted and available flags, a rank and a hidden flag.
 * It is filled from a '|'-separated string, from constructor arguments or from a byte record.
 * toBytes and readFrom share the order title, three flags, rank, hidden, and the string form
 * carries the same fields except hidden. Flags arrive as integers where only 1 means true, and the
 * flag getters return them as 1 or 0. Listing extends this class and replaces the byte form.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import de.ixmevo.misc.HttpRequest;

public class Product
{
  public String title;
  public boolean featured;
  public boolean discounted;
  public boolean available;
  public boolean hidden = false;
  public int rank;

  public Product()
  {
    this.title = "";
    this.featured = false;
    this.discounted = false;
    this.available = false;
    this.rank = 0;
  }

  public Product(String sEncodedProduct) {
    this();
    String[] tokens = HttpRequest.splitString(sEncodedProduct, '|');
    parseFields(tokens);
  }

  /**
   * Expects title, featured, discounted, available, rank; any flag number other than 1, e.g. "2",
   * reads as false. A NumberFormatException keeps the fields set so far and leaves the rest at
   * their defaults. Other failures, such as too few tokens, reach the caller.
   */
  private void parseFields(String[] tokens) {
    try {
      this.title = tokens[0];
      this.featured = (Integer.parseInt(tokens[1]) == 1);
      this.discounted = (Integer.parseInt(tokens[2]) == 1);
      this.available = (Integer.parseInt(tokens[3]) == 1);
      this.rank = Integer.parseInt(tokens[4]);
    }
    catch (NumberFormatException numberFormatException) {
    }
  }

  /**
   * Sets every field itself without calling the default constructor; outside readFrom, this is the
   * only way to set hidden.
   */
  public Product(String title, int featured, int discounted, int available, int rank, boolean hidden) {
    this.title = title;
    this.featured = (featured == 1);
    this.discounted = (discounted == 1);
    this.available = (available == 1);
    this.rank = rank;
    this.hidden = hidden;
  }

  /**
   * Any write failure, such as a null title, returns null rather than a partial array.
   */
  public byte[] toBytes()
  {
    byte[] content = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeUTF(this.title);
      dos.writeBoolean(this.featured);
      dos.writeBoolean(this.discounted);
      dos.writeBoolean(this.available);
      dos.writeInt(this.rank);
      dos.writeBoolean(this.hidden);
      content = baos.toByteArray();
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

  public void readFrom(DataInputStream dis)
    throws IOException
  {
    this.title = dis.readUTF();
    this.featured = dis.readBoolean();
    this.discounted = dis.readBoolean();
    this.available = dis.readBoolean();
    this.rank = dis.readInt();
    this.hidden = dis.readBoolean();
  }

  public String getTitle() {
    return this.title;
  }

  public int getFeaturedFlag() {
    return this.featured ? 1 : 0;
  }

  public int getDiscountedFlag() {
    return this.discounted ? 1 : 0;
  }

  public int getAvailableFlag() {
    return this.available ? 1 : 0;
  }

  public int getRank() {
    return this.rank;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  // Compares numerically when both are numbers, otherwise as text.
  public boolean matchesCode(String code)
  {
    // Leading zeros vanish in the numeric path, so "007" matches a title of "7". A null code or a
    // non-numeric title falls through to equals, which gives false for a null code.
    try {
      return Long.parseLong(code) == Long.parseLong(this.title);
    } catch (Throwable t) {
    }return this.title.equals(code);
  }
}
