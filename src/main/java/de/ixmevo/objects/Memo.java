/*
 * Holds a note's text and a selected flag, and converts them to and from a byte record of text
 * followed by the flag. mode is set to 1 at construction and is not part of the record.
 */
package de.ixmevo.objects;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Memo
{
  private boolean selected;
  private short mode;
  private String text;

  public Memo()
  {
    this.selected = false;
    this.mode = 1;
    this.text = "";
  }

  /**
   * Keeps selected false and mode 1 from the no-argument constructor.
   */
  public Memo(String memoTxt)
  {
    this();
    this.text = memoTxt;
  }

  /**
   * Writes text then selected, the order readFrom expects. A write failure, such as null text or
   * text over the writeUTF size limit, returns null.
   */
  public byte[] toBytes()
  {
    byte[] content = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try
    {
      dos.writeUTF(this.text);
      dos.writeBoolean(this.selected);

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
    this.text = dis.readUTF();
    this.selected = dis.readBoolean();
  }

  public String getText() {
    return this.text;
  }

  public boolean isSelected() {
    return this.selected;
  }

  /**
   * One-way; no method here clears the flag.
   */
  public void select() {
    this.selected = true;
  }
}
