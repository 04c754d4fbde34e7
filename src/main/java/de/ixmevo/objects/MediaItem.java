/*
 * Parses a '|'-separated string into a read-only media record: a numeric kind followed by seven
 * text fields. There is no byte form, and the getters return what parsing stored.
 */
package de.ixmevo.objects;

import javax.microedition.lcdui.Image;

import de.ixmevo.misc.HttpRequest;

public class MediaItem
{
  private short kind;
  private String name;
  private String subtitle;
  private String region;
  private String date;
  private String author;
  private String format;
  private String url;
  private Image thumbnail = null;

  public MediaItem(String sEncodedItem) {
    String[] tokens = HttpRequest.splitString(sEncodedItem, '|');
    parseFields(tokens);
  }

  /**
   * tokens[0] picks the kind: 1 stays 1 and any other number becomes 2, e.g. "5" gives 2. A
   * non-numeric first token stops parsing before any field is set, leaving kind 0 and the strings
   * null. Fewer than eight tokens throws out of the constructor.
   */
  private void parseFields(String[] tokens) {
    try {
      switch (Integer.parseInt(tokens[0])) {
      case 1:
        this.kind = 1;
        break;
      case 2:
        this.kind = 2;
        break;
      default:
        this.kind = 2;
      }

      this.name = tokens[1];
      this.subtitle = tokens[2];
      this.region = tokens[3];
      this.date = tokens[4];
      this.author = tokens[5];
      this.format = tokens[6];
      this.url = tokens[7];
    }
    catch (NumberFormatException numberFormatException) {
    }
  }

  public String getRegion() {
    return this.region;
  }

  public String getDate() {
    return this.date;
  }

  public String getAuthor() {
    return this.author;
  }

  public String getName() {
    return this.name;
  }

  public short getKind() {
    return this.kind;
  }

  public String getFormat() {
    return this.format;
  }

  public String getUrl() {
    return this.url;
  }
}
