package app.core;

/**
 * Values by int key: counters as Integers and lists as int arrays. The lists can be saved to a
 * packet and loaded back.
 */
public final class Store {
  private final IntHashMap values = new IntHashMap();

  final Integer get(int key) {
    Object value = values.get(key);
    return value instanceof Integer ? (Integer) value : null;
  }

  final void put(int key, int value) {
    values.put(key, new Integer(value));
  }

  final int[] getInts(int key) {
    Object value = values.get(key);
    return value instanceof int[] ? (int[]) value : null;
  }

  final void setInts(int key, int[] list) {
    values.put(key, list);
  }

  /**
   * Writes each list as its key, its length and its values, after the number of lists.
   */
  final void save(ConnectionHost out) {
    // Two passes, because the count of lists is written ahead of them. Integer counters are
    // skipped, so they are never saved.
    int[] keys = values.keys();
    int lists = 0;
    for (int i = 0; i < keys.length; i++) {
      if (getInts(keys[i]) != null) lists++;
    }
    out.writeInt(lists);
    for (int i = 0; i < keys.length; i++) {
      int[] list = getInts(keys[i]);
      if (list != null) {
        out.writeInt(keys[i]);
        out.writeInt(list.length);
        for (int j = 0; j < list.length; j++) out.writeInt(list[j]);
      }
    }
  }

  final void load(ConnectionHost in) {
    // Each list read replaces whatever is under its key. A count of zero or less loads nothing,
    // and counters already held stay as they are.
    for (int lists = in.readInt(); lists > 0; lists--) {
      int key = in.readInt();
      int[] list = new int[in.readInt()];
      for (int j = 0; j < list.length; j++) list[j] = in.readInt();
      setInts(key, list);
    }
  }
}
