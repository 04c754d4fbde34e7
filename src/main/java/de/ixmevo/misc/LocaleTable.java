/*
 * Holds static locale tables kept in the same order, so one locale position selects its language
 * code, file-name locale, currency, main menu rows and waiting message. randomMessage reads
 * AppState.localeIndex to choose a message row and returns an empty string when the table is
 * missing or empty or the index lies past its end.
 */
package de.ixmevo.misc;

import java.util.Random;

/**
 * @class LocaleTable
 * This class stores all the locale related part.
 *
 */
public class LocaleTable {
  /** abbr. name of countries */
  public static final String[]  languageCodes = {"en-us", "en-gb","de-de","fr-fr","es-es","it-it","en-ie"};
  /** name of countries, used as file names */
  public static final String[]  localeNames   = {"en_US","en_GB","de_DE","fr_FR","es_ES","it_IT","en_IE"};  
  /** priorities */
  public static final short[] priorities       = { 3, 5, 0};
  /** currencies */
  public static final String[] currencies      = { "USD", "GBP", "EUR", "EUR", "EUR", "EUR", "EUR"};
    /** main menu */
    public static final String[][][] menuItems  = {
        {{"-1","Getting Started","00DBFDDC","002D672E","-1"},{"-2","Top Mobile Searches","00E1152E","0065040F","-1"},{"-3","Popular Keywords","004052A1","00071661","-1"}},//en_us
        {{"-1","Getting Started","00DBFDDC","002D672E","-1"},{"-2","Top Mobile Searches","00E1152E","0065040F","-1"},{"-3","Popular Keywords","004052A1","00071661","-1"}},//en-gb
        {{"-1","Erste Schritte","00DBFDDC","002D672E","-1"},{"-2","Top Suchwörter mobil","00E1152E","0065040F","-1"},{"-3","Beliebte Suchbegriffe","004052A1","00071661","-1"}},//de-de
        {{"-1","Présentation","00DBFDDC","002D672E","-1"},{"-2","Recherches les plus fréquentes sur Bidly","00E1152E","0065040F","-1"},{"-3","Mots-clés les plus fréquents","004052A1","00071661","-1"}},//fr_fr
        {{"-1","Primeros pasos","00DBFDDC","002D672E","-1"},{"-2","Lo más buscado por móvil","00E1152E","0065040F","-1"},{"-3","Palabras clave populares","004052A1","00071661","-1"}},//es-es
        {{"-1","Primi passi","00DBFDDC","002D672E","-1"},{"-2","Ricerche più frequenti","00E1152E","0065040F","-1"},{"-3","Parole chiave più cercate","004052A1","00071661","-1"}},//it_it
       {{"-1","Getting Started","00DBFDDC","002D672E","-1"},{"-2","Top Mobile Searches","00E1152E","0065040F","-1"},{"-3","Popular Keywords","004052A1","00071661","-1"}}//en_IE
    };
    
    /**
     * One row per locale, in the same order as localeNames; each row holds the candidate waiting
     * messages for that locale, and every row here has exactly one entry.
     */
    private static String[][]  messages = {
            {"Thanks for using Bidly, this will only take a few seconds."},//en_us
            {"Thanks for using Bidly, this will only take a few seconds."},//en-gb
            {"Danke, dass Sie Bidly nutzen. Bitte gedulden Sie sich einen Moment, Ihre Anfrage wird bearbeitet."},//de-de
            {""},//fr-fr
            {""},//es-es
            {""},//it-it
            {""}//en_IE
            
    };
    
    /**
     * Index of the last message picked at random, kept across calls so that two successive picks
     * differ; it starts at 0.
     */
    private static int lastIndex = 0;
    
    public static String randomMessage() {
        
        if (messages == null) {
            return "";
        }
        
        if (messages.length == 0) {
            return "";
        }
        
        // A locale index past the last row yields an empty string instead of an out-of-range array
        // access.
        if (AppState.localeIndex >= messages.length) {
            return "";
        }
        
        // With a single entry no random draw is needed; since every row above has one entry, each
        // index that passes the earlier checks returns here, e.g. localeIndex 2 gives the German
        // text.
        if (messages[AppState.localeIndex].length == 1) {
            return messages[AppState.localeIndex][0];
        }
        
        final Random rand = new Random();
        // Math.abs keeps the result non-negative, because nextInt may return a negative number and
        // Java's % keeps the sign of the dividend.
        int index = Math.abs(rand.nextInt() % messages.length);
        
        // Draws again until the pick differs from the previous one.
        while (index == lastIndex) {
            index = Math.abs(rand.nextInt() % messages.length);
        }
        lastIndex = index;
        
        
        return messages[AppState.localeIndex][index];
        
    }
    
  /** available filter*/
  public static final byte[] filterCodes       = { -2, 1, -3, 60, -4, 64,
                                                   91, 8, 92, 8, 93, 8, 94, 8,
                                                   95, 8, 96, 8, 97, 8, 98, 8};

}
