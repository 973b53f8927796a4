package app.core;

/**
 * Decoded data by key, with the width and height that the codec measured.
 */
public final class Cache {
  private final IntHashMap entries = new IntHashMap();

  public final void put(int key, byte[] data, int width, int height) {
    // Each entry holds the bytes and a two-int array, width first, then height.
    entries.put(key, new Object[] {data, new int[] {width, height}});
  }

  static void cinitclone() {
  }

  static void clears() {
  }
}
