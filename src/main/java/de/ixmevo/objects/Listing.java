/*
 * Extends Product with a listing record of seven text fields plus a closed flag and a serial
 * number. The record is parsed from '|'-separated tokens and stored through this class's own
 * toBytes and readFrom. Those overrides replace Product's byte layout entirely, so Product's
 * title, flags, rank and hidden are not written. getTitle returns sku, and the three flag getters
 * read this class's own booleans rather than Product's fields.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import de.ixmevo.misc.HttpRequest;

public class Listing extends Product {
  /**
   * These three start false and back the flag getters below; featured hides Product's field of the
   * same name.
   */
  boolean featured = false;
  boolean sold = false;
  boolean fresh = false;

  private String sku = "";
  private String brand = "";
  private String model = "";
  private String amount = "";
  private String unit = "";
  private String location = "";
  private String currency = "";
  private int serial = -1;
  private boolean closed = false;
  private int count = 0;

  /**
   * The implicit Product() call first sets the inherited fields to their defaults. Tokens map in
   * order to sku, brand, model, amount, unit, location and currency; closed and serial are not
   * part of the string form. Fewer than seven tokens throws out of the constructor.
   */
  public Listing(String sEncodedListing) {
    String[] tokens = HttpRequest.splitString(sEncodedListing, '|');
    try {
      this.sku = tokens[0];
      this.brand = tokens[1];
      this.model = tokens[2];
      this.amount = tokens[3];
      this.unit = tokens[4];
      this.location = tokens[5];
      this.currency = tokens[6];
    } catch (NumberFormatException nfe) {
    }
  }

  public boolean isClosed() {
    return this.closed;
  }

  public String getBrand() {
    return this.brand;
  }

  public String getModel() {
    return this.model;
  }

  /**
   * Joins amount and unit with a space, e.g. "5" and "pcs" give "5 pcs".
   */
  public String getAmountText() {
    return new StringBuffer().append(this.amount).append(" ").append(this.unit).toString();
  }

  public String getLocation() {
    return this.location;
  }

  public String getTitle() {
    return this.sku;
  }

  public String getCurrency() {
    return this.currency;
  }

  /**
   * One-way: no method here reopens a listing, and the flag survives a toBytes and readFrom round
   * trip.
   */
  public void close() {
    this.closed = true;
  }

  public int getFeaturedFlag()
  {
    return this.featured ? 1 : 0;
  }

  public int getDiscountedFlag() {
    return this.sold ? 1 : 0;
  }

  /**
   * Inverted relative to the other flags: with fresh at its default false, this returns 1.
   */
  public int getAvailableFlag() {
    return this.fresh ? 0 : 1;
  }

  /**
   * Writes the seven strings, then closed and serial, in the order readFrom reads them; any write
   * failure returns null.
   */
  public byte[] toBytes()
  {
    byte[] content = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeUTF(this.sku);
      dos.writeUTF(this.brand);
      dos.writeUTF(this.model);
      dos.writeUTF(this.amount);
      dos.writeUTF(this.unit);
      dos.writeUTF(this.location);
      dos.writeUTF(this.currency);
      dos.writeBoolean(this.closed);
      dos.writeInt(this.serial);
      content = baos.toByteArray();
      // Clears the buffer after its contents were copied out, so content is unaffected.
      baos.reset();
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
    this.sku = dis.readUTF();
    this.brand = dis.readUTF();
    this.model = dis.readUTF();
    this.amount = dis.readUTF();
    this.unit = dis.readUTF();
    this.location = dis.readUTF();
    this.currency = dis.readUTF();
    this.closed = dis.readBoolean();
    this.serial = dis.readInt();
  }
}
