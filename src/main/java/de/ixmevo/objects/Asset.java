/*
 * Holds a named item with a tag, a unit, a hex-encoded minimum and maximum and optional image
 * bytes. It is built from '|'-separated tokens and stored as a byte record. toBytes writes name,
 * tag, minimum, maximum, unit, image length and image bytes, the same order readFrom consumes.
 * getImage prefers an Image given through setImage and otherwise decodes imageData.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import de.ixmevo.misc.HttpRequest;

public class Asset
{
  private String name;
  private String unit;
  private String tag;
  private int minimum;
  private int maximum;
  /**
   * Set only through setImage; when present it is returned ahead of imageData, even after
   * setImageData changes the bytes.
   */
  private Image cachedImage = null;
  private byte[] imageData;
  private int imageLength;

  /**
   * Single spaces and -1 limits stand until parsing replaces them; imageData stays null until
   * setImageData or readFrom runs.
   */
  public Asset()
  {
    this.name = " ";
    this.unit = " ";
    this.tag = " ";
    this.minimum = -1;
    this.maximum = -1;
  }

  public Asset(String sEncodedAsset) {
    this();
    String[] tokens = HttpRequest.splitString(sEncodedAsset, '|');
    parseFields(tokens);
  }

  /**
   * Expects name, tag, minimum, maximum, unit; the limits are hex, so "1F" gives 31. A
   * NumberFormatException stops parsing and leaves later fields at their defaults, while other
   * failures, such as fewer than five tokens, reach the caller.
   */
  private void parseFields(String[] tokens) {
    try {
      this.name = tokens[0];
      this.tag = tokens[1];
      this.minimum = Integer.parseInt(tokens[2], 16);
      this.maximum = Integer.parseInt(tokens[3], 16);
      this.unit = tokens[4];
    }
    catch (NumberFormatException numberFormatException) {
    }
  }

  public Asset(String[] tokens) {
    this();
    parseFields(tokens);
  }

  /**
   * Returns null if any write fails, including when imageData is still null.
   */
  public byte[] toBytes()
  {
    byte[] content = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeUTF(this.name);
      dos.writeUTF(this.tag);
      dos.writeInt(this.minimum);
      dos.writeInt(this.maximum);
      dos.writeUTF(this.unit);

      dos.writeInt(this.imageLength);
      dos.write(this.imageData, 0, this.imageData.length);

      content = baos.toByteArray();
      try
      {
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
    this.name = dis.readUTF();
    this.tag = dis.readUTF();
    this.minimum = dis.readInt();
    this.maximum = dis.readInt();
    this.unit = dis.readUTF();
    this.imageLength = dis.readInt();

    this.imageData = new byte[this.imageLength];
    // readFully waits for all imageLength bytes and throws EOFException if the stream ends first.
    dis.readFully(this.imageData);
  }

  public int getMinimum() {
    return this.minimum;
  }

  public int getMaximum() {
    return this.maximum;
  }

  public String getTag() {
    return this.tag;
  }

  /**
   * Without a cached image this decodes on every call and does not store the result; null data, a
   * one-byte array or undecodable bytes give null.
   */
  public Image getImage()
  {
    if (this.cachedImage != null)
      return this.cachedImage;
    Image image = null;
    if ((this.imageData == null) || (this.imageData.length == 1))
      return null;
    try {
      image = Image.createImage(this.imageData, 0, this.imageData.length);
    } catch (Throwable t) {
      image = null;
    }
    return image;
  }

  public void setImageData(byte[] data)
  {
    this.imageData = data;
    this.imageLength = data.length;
  }

  public void setImage(Image image) {
    this.cachedImage = image;
  }

  public String getName() {
    return this.name;
  }
}
