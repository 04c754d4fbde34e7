package de.ixmevo.misc;

/**
 * @class AppState
 * Runtime state of the application.
 *
 */
public class AppState {
  /** start of the current request (ms) */
  public static long requestStartTime = 0;
  /** index of the locale in LocaleTable */
  public static int localeIndex = 0;
}
