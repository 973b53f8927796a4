/*
 * Maps int keys to non-null objects with separate chaining. A key's bucket is its sign-cleared
 * value taken modulo the table length, or masked when the length is a power of two, and each
 * bucket holds a linked chain of HashEntry nodes. put grows the table once occupancy passes 75
 * percent. createEntry builds nodes either directly or from a configurable entry class. Because
 * null values are rejected, a null from get always means the key is absent.
 */
package app.core;

public final class IntHashMap {
  private HashEntry[] buckets;
  private final boolean powerOfTwo;
  private int count;
  /**
   * The class instantiated for new nodes; when null, plain HashEntry objects are built.
   */
  private final Class entryClass;
  /**
   * Set to HashEntry.class by the static initializer and cleared by clears(); the no-argument
   * constructor reads it.
   */
  private static Class defaultEntryClass;

  public IntHashMap() {
    this(defaultEntryClass);
  }

  public IntHashMap(Class entryClass) {
    this.entryClass = entryClass;
    // 21 is not a power of two (the loop stops at 32), so the modulo path is taken, and rehash
    // keeps the size odd: 21, then 41, then 81.
    int capacity = 21;
    int pow = 1;

    while(capacity > pow) {
      pow <<= 1;
    }

    this.powerOfTwo = pow == capacity;
    this.buckets = new HashEntry[capacity];
    this.count = 0;
  }

  public final void clear() {
    for(int i = 0; i < this.buckets.length; ++i) {
      this.buckets[i] = null;
    }

    this.count = 0;
  }

  public final boolean containsKey(int key) {
    return this.get(key) != null;
  }

  public final Object get(int key) {
    HashEntry entry = this.getEntry(key);
    return entry == null ? null : entry.value;
  }

  public final HashEntry getEntry(int key) {
    int bucket;
    if (this.powerOfTwo) {
      // Masking with MAX_VALUE clears the sign bit, so a negative key still gives a non-negative
      // index.
      bucket = key & Integer.MAX_VALUE & this.buckets.length - 1;
    } else {
      bucket = (key & Integer.MAX_VALUE) % this.buckets.length;
    }

    HashEntry entry = this.buckets[bucket];
    if (entry == null) {
      return null;
    } else {
      do {
        if (entry.key == key) {
          return entry;
        }

        entry = entry.next;
      } while(entry != null);

      return null;
    }
  }

  /**
   * Entries come out in bucket order, then chain order, and that order changes after a rehash. The
   * array length depends on count matching the stored entries.
   */
  public final int[] keys() {
    int[] result = new int[this.count];
    int j = 0;

    for(int i = 0; i < this.buckets.length; ++i) {
      for(HashEntry entry = this.buckets[i]; entry != null; entry = entry.next) {
        result[j] = entry.key;
        ++j;
      }
    }

    return result;
  }

  public final Object put(int key, Object value) {
    if (value == null) {
      throw new IllegalArgumentException("Illegal null value or key: " + key);
    } else {
      // Checked before the key is looked up, so an update can also trigger growth. With 21
      // buckets, 16 entries gives 1600/21 = 76, so the next put rehashes first.
      if (this.count * 100 / this.buckets.length > 75) {
        this.rehash();
      }

      int bucket;
      if (this.powerOfTwo) {
        bucket = key & Integer.MAX_VALUE & this.buckets.length - 1;
      } else {
        bucket = (key & Integer.MAX_VALUE) % this.buckets.length;
      }

      HashEntry entry = this.buckets[bucket];
      if (entry == null) {
        entry = this.createEntry(key, value);
        this.buckets[bucket] = entry;
        ++this.count;
        return null;
      } else {
        HashEntry prev = null;

        do {
          if (entry.key == key) {
            Object previous = entry.value;
            entry.value = value;
            return previous;
          }

          prev = entry;
          entry = entry.next;
        } while(entry != null);

        // A new key is appended at the tail of its chain.
        prev.next = this.createEntry(key, value);
        ++this.count;
        return null;
      }
    }
  }

  public final Object remove(int key) {
    int bucket;
    if (this.powerOfTwo) {
      bucket = key & Integer.MAX_VALUE & this.buckets.length - 1;
    } else {
      bucket = (key & Integer.MAX_VALUE) % this.buckets.length;
    }

    HashEntry entry = this.buckets[bucket];
    if (entry == null) {
      return null;
    } else {
      HashEntry prev = null;

      do {
        if (entry.key == key) {
          if (prev == null) {
            this.buckets[bucket] = entry.next;
          } else {
            prev.next = entry.next;
          }

          --this.count;
          return entry.value;
        }

        prev = entry;
        entry = entry.next;
      } while(entry != null);

      return null;
    }
  }

  public final int size() {
    return this.count;
  }

  /**
   * With an entry class set, nodes are made through reflection, so that class needs an accessible
   * no-argument constructor.
   */
  private HashEntry createEntry(int key, Object value) {
    HashEntry entry;
    if (this.entryClass == null) {
      entry = new HashEntry();
    } else {
      try {
        entry = (HashEntry)this.entryClass.newInstance();
      } catch (Exception e) {
        return null;
      }
    }

    entry.key = key;
    entry.value = value;
    return entry;
  }

  /**
   * Doubles the table (minus one on the modulo path, which keeps the size odd) and relinks the
   * existing nodes instead of copying them.
   */
  private void rehash() {
    int newCapacity;
    if (this.powerOfTwo) {
      newCapacity = this.buckets.length << 1;
    } else {
      newCapacity = (this.buckets.length << 1) - 1;
    }

    HashEntry[] newBuckets = new HashEntry[newCapacity];

    for(int i = 0; i < this.buckets.length; ++i) {
      HashEntry entry = this.buckets[i];
      while(entry != null) {
        int bucket;
        if (this.powerOfTwo) {
          bucket = entry.key & Integer.MAX_VALUE & newCapacity - 1;
        } else {
          bucket = (entry.key & Integer.MAX_VALUE) % newCapacity;
        }

        HashEntry next = newBuckets[bucket];
        if (next == null) {
          newBuckets[bucket] = entry;
        } else {
          while(next.next != null) {
            next = next.next;
          }

          next.next = entry;
        }

        HashEntry tmp = entry;
        entry = entry.next;
        // The node now sits at a tail, so its old link must be cut; otherwise the rest of its
        // former chain would be dragged into the new bucket.
        tmp.next = null;
      }
    }

    this.buckets = newBuckets;
  }

  /**
   * Lets maps built with the no-argument constructor create nodes through HashEntry.class.
   */
  public static void cinitclone() {
    defaultEntryClass = HashEntry.class;
  }

  /**
   * After this call, maps built with the no-argument constructor create nodes with new
   * HashEntry().
   */
  public static void clears() {
    defaultEntryClass = null;
  }

  static {
    Static.regClass(11);
    cinitclone();
  }
}
