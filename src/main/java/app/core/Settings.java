package app.core;

/**
 * Holds id 8 in Static's registry; no part of the engine keeps static state under this name.
 */
final class Settings {
  /**
   * Both hooks are empty, as the class keeps no static fields.
   */
  static void cinitclone() {
  }

  static void clears() {
  }
}
