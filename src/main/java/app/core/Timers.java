package app.core;

/**
 * Timers run on the engine's MessagePump: schedule returns the pump's message id, and when the
 * delay is over the target's onTimer gets that id on the pump's thread.
 */
final class Timers implements ConnectionHost {
  /**
   * Set by Engine while it runs; without a pump nothing is scheduled and the id is -1.
   */
  static MessagePump pump;
  private final ConnectionHost target;

  private Timers(ConnectionHost target) {
    this.target = target;
  }

  static int schedule(ConnectionHost target, long delayMs) {
    MessagePump p = pump;
    // Each call wraps the target in a new Timers so the pump calls its onIdle. The target must
    // accept the -1 id when no pump is set.
    return p == null ? -1 : p.scheduleAfter(new Timers(target), delayMs);
  }

  static void cancel(int id) {
    MessagePump p = pump;
    if (p != null) {
      p.cancelMessage(id);
    }
  }

  public final void onIdle(int seq) {
    // The pump's message id arrives as seq, the same value schedule returned.
    target.onTimer(seq);
  }
}
