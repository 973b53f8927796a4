package app.core;

/**
 * Holds id 15 in Static's registry; no part of the engine keeps static state under this name.
 */
final class Utils {
  /**
   * Empty, so rerun and clear do nothing for id 15.
   */
  static void cinitclone() {
  }

  static void clears() {
  }
}
