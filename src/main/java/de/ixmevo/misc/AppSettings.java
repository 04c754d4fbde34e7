/*
 * Holds the application's settings and running state as static fields that the rest of the program
 * reads and writes. load fills them at start, first from the descriptor attributes read through
 * the MIDlet, then from records 1, 2 and 11 of the record store, each of which may be absent.
 * getCountryIndex and getNumberFormat read AppState.localeIndex, which load sets from the locale
 * attribute, so they follow the descriptor's locale only after load has run.
 */
package de.ixmevo.misc;

import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

import de.ixmevo.objects.Article;
import de.ixmevo.objects.Memo;

/**
 * @class AppSettings
 * The application's settings: from the JAD attributes and the record store.
 *
 */
public class AppSettings {
  /** service urls, ids and device settings (JAD) */
  public static String  baseUrl       = "";
  public static String  serviceUrl    = "";
  public static String  downloadUrl   = "";
  public static String  appId         = "";
  public static String  version       = "";
  public static String  partnerFlag   = "0";
  public static String  deviceModel   = "";
  public static String  commandMode   = "0";
  public static int     deviceType    = 0;
  public static int     pageLimit     = 5;
  public static int     imageWidth    = 48;
  public static boolean clearStoreOnReset = false;

  /** soft keys */
  public static int leftSoftKey  = -6;
  public static int rightSoftKey = -7;

  /** search options (record 1) and the last keyword (record 2) */
  public static String minPrice       = "0";
  public static String maxPrice       = "0";
  public static String endsIn         = "0";
  public static short  sortOption     = 0;
  public static short  showOnlyOption = 0;
  public static String lastKeyword    = "";

  /** update reminder (record 11): 1 = later, 2 = never */
  public static int    savedUpdateChoice = 0;
  public static String lastUpdateVersion = "";

  /** state of the running application */
  public static Article[] articles     = null;
  public static int       articlesPage = 1;
  public static int       savedIndex   = 0;
  public static int       savedScrollOffset = 0;
  public static int       stateCounter = 0;
  public static boolean   searching    = false;
  public static boolean   serverFlag   = false;
  public static String    serverInfo   = "";
  public static boolean   subscriptionExpired = false;

  /** an open connection: requests wait for each other on the lock */
  public static boolean connectionOpen = false;
  public static final Object connectionLock = new Object();

  public static int getCountryIndex() {
    return AppState.localeIndex;
  }

  /** decimal separator of the locale */
  public static String getNumberFormat() {
    // Any locale name starting with "en" gives a point and every other name gives a comma.
    return LocaleTable.localeNames[AppState.localeIndex].startsWith("en") ? "." : ",";
  }

  /** an item number: nine digits or more */
  public static boolean isItemKey(String keyword) {
    // The loop stops at the first non-digit, so "12345a789" fails at the 'a'. Only all-digit
    // strings reach the length test, where "123456789" passes, "12345678" fails and the empty
    // string fails.
    for (int i = 0; i < keyword.length(); i++) {
      if (!Character.isDigit(keyword.charAt(i))) return false;
    }
    return keyword.length() >= 9;
  }

  /**
   * Loads the JAD attributes and the stored settings
   */
  public static void load(MIDlet midlet) {
    baseUrl = midlet.getAppProperty("Marketly-Base-URL");
    serviceUrl = midlet.getAppProperty("Marketly-Service-URL");
    downloadUrl = midlet.getAppProperty("Marketly-Download-URL");
    appId = midlet.getAppProperty("Marketly-App-ID");
    version = midlet.getAppProperty("Marketly-Version");
    partnerFlag = midlet.getAppProperty("Marketly-Partner");
    deviceModel = midlet.getAppProperty("Marketly-Device-Model");
    commandMode = midlet.getAppProperty("Marketly-Command-Mode");
    // These three attributes go through Integer.parseInt outside the try below, so a missing or
    // non-numeric value throws out of load before the record store is opened.
    deviceType = Integer.parseInt(midlet.getAppProperty("Marketly-Device-Type"));
    pageLimit = Integer.parseInt(midlet.getAppProperty("Marketly-Page-Limit"));
    imageWidth = Integer.parseInt(midlet.getAppProperty("Marketly-Image-Width"));
    String locale = midlet.getAppProperty("Marketly-Locale");
    // There is no break, so if several names match, the last one wins; if none matches,
    // localeIndex keeps its previous value.
    for (int i = 0; i < LocaleTable.localeNames.length; i++) {
      if (LocaleTable.localeNames[i].equals(locale)) AppState.localeIndex = i;
    }

    RecordStoreWrapper store = new RecordStoreWrapper();
    try {
      store.open(true);
      // On a null stream the fields of that record keep their current values.
      DataInputStream in = store.readRecord((byte) 1);
      if (in != null) {
        // The fields are read in a fixed order, three strings and then two shorts, which must
        // match the order in which record 1 was written.
        minPrice = in.readUTF();
        maxPrice = in.readUTF();
        endsIn = in.readUTF();
        sortOption = in.readShort();
        showOnlyOption = in.readShort();
      }
      in = store.readRecord((byte) 2);
      if (in != null) {
        Memo memo = new Memo();
        memo.readFrom(in);
        lastKeyword = memo.getText();
      }
      in = store.readRecord((byte) 11);
      if (in != null) {
        // The choice is stored as one signed byte, followed by the version string.
        savedUpdateChoice = in.readByte();
        lastUpdateVersion = in.readUTF();
      }
    } catch (Throwable t) {
    } finally {
      // This runs whether or not a read failed, and any error from close itself is ignored. An
      // earlier read error leaves the remaining records unread and their fields unchanged.
      try { store.close(); } catch (Throwable t) { }
    }
  }
}
