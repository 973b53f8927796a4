package app.core;

/**
 * Simple telemetry component.
 */

public final class Telemetry implements ConnectionHost {

  final IntHashMap registry = new IntHashMap();
  public static final int HK_TELEMETRY_REQ = 45;
  private final ConnectionHost connection;
  final Store sender;

  private final Store counters;
  private final long startTime;
  private final ConnectionHost output;

  public Telemetry(ConnectionHost conduit, ConnectionHost connection, Store sender, Store updater,
                   long startTime) {
    this.output = conduit;
    this.connection = connection;
    this.sender = sender;
    this.counters = updater;
    this.startTime = startTime;
  }

  /**
   * Creates the list of message kinds handled here.
   */

  public final IntList createHeader() {
    IntList h = new IntList();
    h.add(81);
    return h;
  }

  /**
   * Processes incoming messages.
   * 
   * @param kind
   * Unique ID of the message.
   * @param conduit
   * Message to process.
   */

  public final void receive(int kind, ConnectionHost conduit) {
    // Only kind 81, the one in the header, is handled; other kinds are ignored.
    switch (kind) {
      case 81:
        int command = conduit.readInt();
        switch (command) {
          case 1: // SET
            int length = conduit.readInt();
            // A negative length is reported as code 156 and nothing is stored.
            if (length < 0) {
              connection.reportCodeText((short) 2, (short) 156,
                  Integer.toString(length));
              break;
            }
            // The array starts at 16 slots at most and doubles, capped at length, e.g. 100 grows
            // as 16, 32, 64, 100.
            int[] kinds = new int[Math.min(length, 16)];
            for (int m = 0; m < length; m++) {
              if (m == kinds.length) {
                int[] grown = new int[m > length / 2 ? length : m * 2];
                System.arraycopy(kinds, 0, grown, 0, m);
                kinds = grown;
              }
              kinds[m] = conduit.readInt();
            }
            // Replaces the requested list; widgets that are already attached keep their kinds.
            sender.setInts(HK_TELEMETRY_REQ, kinds);
            break;
          case 2: // SEND
            flush();
            break;
          default:
            connection.reportCodeText((short) 2, (short) 156,
                Integer.toString(command));
        }
        break;
    }
  }

  /**
   * Increments the specified counter.
   * 
   * @param kind
   * Unique ID of the counter.
   */
  public final void increment(int kind) {
    Integer old = counters.get(kind);
    if (old == null) {
      counters.put(kind, 1);
    } else {
      counters.put(kind, old.intValue() + 1);
    }
  }

  /**
   * Sets new value for the identified counter.
   * 
   * @param kind
   * Unique ID of the counter.
   * @param value
   * Value to store.
   */
  public final void setCounter(int kind, int value) {
    counters.put(kind, value);
  }

  /**
   * Records the elapsed time relative to the start time given when this object was created.
   * 
   * @param kind
   * Unique ID of the counter.
   */
  public final void recordElapsed(int kind) {
    // The cast to int limits this to about 24 days after startTime.
    int time = (int) (System.currentTimeMillis() - startTime);
    setCounter(kind, time);
  }

  /**
   * Records the duration of a run in milliseconds.
   * 
   * @param count
   * Event kind for counter.
   * @param total
   * Event kind for average execution time.
   * @param max
   * Event kind for maximum execution time.
   * @param duration
   * Duration of the last execution in milliseconds.
   */
  public final void recordSpan(int count, int total, int max, int duration) {
    Integer countI = counters.get(count);
    Integer totalI = counters.get(total);
    Integer maxI = counters.get(max);

    int currCount = (countI == null ? 0 : countI.intValue());
    int newCount = currCount + 1;
    int newMax = (maxI == null ? duration : (Math.max(duration, maxI.intValue())));
    // This is an integer running mean, e.g. avg 10 over 1 run plus 20 gives 10 + 10/2 = 15. The
    // division truncates.
    int newAvg = (totalI == null || countI == null ? duration : totalI.intValue()
              + (duration - totalI.intValue()) / newCount);
    counters.put(max, newMax);
    counters.put(total, newAvg);
    counters.put(count, newCount);
  }

  /**
   * Sends the counters of all enabled event kinds to the connected listener.
   */
  public final void flush() {
    // Size of the report.
    int count = 0;
    int[] keys = this.registry.keys();
    for (int m = 0; m < keys.length; m++) {
      Widget li = (Widget) registry.get(keys[m]);
      // Each kind takes 8 bytes: one int for the kind and one for its value.
      int supportedKinds = (li.kinds == null ? 0 : li.kinds.length << 3);
      count += supportedKinds;
    }

    // No packet is sent when no registered widget has kinds enabled.
    if (count == 0) {
      // Nothing to report
      return;
    } else {
      // Adds 20 bytes beyond the pairs, which also covers the leading count int.
      count += 20;
    }

    ConnectionHost upstream = new Packet(count);
    output.beginMessage((byte) 82, upstream);

    int kinds = 0;
    {
      // The keys are re-read on each pass, so the registry must not change during a flush or the
      // count and pairs disagree.
      keys = this.registry.keys();
      for (int m = 0; m < keys.length; m++) {
        Widget li = (Widget) registry.get(keys[m]);
        int[] kinds2 = li.kinds;
        kinds += kinds2 == null ? 0 : kinds2.length;
      }
    }
    upstream.writeInt(kinds);
    {
      keys = this.registry.keys();
      for (int m = 0; m < keys.length; m++) {
        Widget li = (Widget) registry.get(keys[m]);
        int[] kinds2 = li.kinds;
        if (kinds2 != null)
          for (int i = 0; i < kinds2.length; i++) {
            int kind = kinds2[i];
            upstream.writeInt(kind);
            Integer value = counters.get(kind);
            // A counter that was never set is sent as 0.
            upstream.writeInt(value == null ? 0 : value.intValue()); // value
          }
      }
    }

    // Sends report data to the recipient
    output.getSender().send(upstream);
  }
}
