package app.core;

/**
 * Receiver of the id that a CHANNEL message carries, signalled on the pump's thread.
 */
public interface Channel {
  /**
   * This runs on the pump's thread, so work done here delays the pump's next message.
   */
  void signal(short id);
}
