/*
 * Holds one object and one long, and every read or write of them goes through a single lock. The
 * long also serves as a flag: 1 means set, and any other value means not set.
 */
package app.core;

public final class SyncBox implements ConnectionHost {
  private final Object lock = new Object();
  private Object objectValue;
  private long longValue;

  public SyncBox(Object value) {
    this.objectValue = value;
  }

  public SyncBox(long value) {
    this.longValue = value;
  }

  /**
   * Reads and clears the flag in one locked step, so two callers cannot both see it set. setFlag
   * takes the same lock again, which Java monitors allow.
   */
  public final boolean consumeFlag() {
    boolean result;
    synchronized(this.lock) {
      result = this.longValue == 1L;
      this.setFlag(false);
    }

    return result;
  }

  public final long getLong() {
    synchronized(this.lock) {
      return this.longValue;
    }
  }

  public final Object getObject() {
    synchronized(this.lock) {
      return this.objectValue;
    }
  }

  public final void setFlag(boolean value) {
    this.setLong(value ? 1L : 0L);
  }

  public final void setLong(long value) {
    synchronized(this.lock) {
      this.longValue = value;
    }
  }

  public final void setObject(Object value) {
    synchronized(this.lock) {
      this.objectValue = value;
    }
  }
}
