/*
 * Growable array of primitive ints with bounds-checked access; size counts the used prefix of
 * data, and the rest is spare capacity.
 */
package app.core;

public final class IntList {
  private int[] data;
  private int size;
  /**
   * A shared zero-length array for lists created with capacity 0, set by the static initializer.
   */
  private static int[] emptyData;

  public IntList() {
    this(10);
  }

  public IntList(int capacity) {
    this.data = capacity == 0 ? emptyData : new int[capacity];
  }

  public final void add(int value) {
    // Grows by 75 percent, rounded down, so 10 becomes 17 and then 29. Small arrays would not grow
    // that way (0 + 0 = 0, 1 + 0 = 1), so at least one slot is added: 0 becomes 1, then 2, then 3.
    if (this.size >= this.data.length) {
      long newLen = this.data.length;
      newLen += 75L * newLen / 100L;
      if (newLen == this.data.length) {
        ++newLen;
      }

      // The long arithmetic lets an over-large length be caught here instead of wrapping to a
      // negative int.
      if (newLen > Integer.MAX_VALUE) {
        throw new ArrayIndexOutOfBoundsException();
      }

      int[] grown = new int[(int)newLen];
      System.arraycopy(this.data, 0, grown, 0, this.size);
      this.data = grown;
    }

    this.data[this.size] = value;
    ++this.size;
  }

  public final void clear() {
    // Keeps the array, so the capacity is retained.
    this.size = 0;
  }

  public final int get(int index) {
    if (index >= 0 && index < this.size) {
      return this.data[index];
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public final int indexOf(int value) {
    for(int i = 0; i < this.size; ++i) {
      if (this.data[i] == value) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Shifts every later element left by one, so the cost grows with the distance to the end.
   */
  public final int removeAt(int index) {
    if (index >= 0 && index < this.size) {
      int removed = this.data[index];
      ++index;

      while(index < this.size) {
        this.data[index - 1] = this.data[index];
        ++index;
      }

      --this.size;
      return removed;
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public final int set(int index, int value) {
    if (index >= 0 && index < this.size) {
      int previous = this.data[index];
      this.data[index] = value;
      return previous;
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public final int size() {
    return this.size;
  }

  public static void cinitclone() {
    emptyData = new int[0];
  }

  public static void clears() {
    emptyData = null;
  }

  static {
    Static.regClass(10);
    cinitclone();
  }
}
