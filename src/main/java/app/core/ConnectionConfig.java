package app.core;

/**
 * Settings type of HttpRequester's connection (id 6 in Static's registry). The requester takes
 * its address as arguments, so the engine has nothing to set here and passes none.
 */
public final class ConnectionConfig {
  /**
   * Empty hooks, as the class has no static fields to set or clear.
   */
  static void cinitclone() {
  }

  static void clears() {
  }
}
