package app.core;

/**
 * The packets waiting for HttpRequester's workers, oldest first.
 */
public final class DataProvider {
  private final MessageQueue packets = new MessageQueue();

  final synchronized void add(ConnectionHost packet) {
    packets.add(packet);
  }

  /**
   * Returns null when nothing waits.
   */
  final synchronized ConnectionHost take() {
    // removeAt(0) shifts the rest down, so each take costs time in proportion to the queue's
    // length.
    return packets.isEmpty() ? null : (ConnectionHost) packets.removeAt(0);
  }
}
