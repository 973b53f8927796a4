package app.core;

/**
 * Hands each message that the server sends to the handler that listed its kind (id 4 in
 * Static's registry). A kind that no handler listed is reported.
 */
final class Registry implements ConnectionHost {
  private final IntHashMap handlers = new IntHashMap();
  private final ConnectionHost reporter;

  Registry(ConnectionHost reporter) {
    this.reporter = reporter;
  }

  final void register(ConnectionHost handler, IntList kinds) {
    for (int i = 0; i < kinds.size(); i++) {
      handlers.put(kinds.get(i), handler);
    }
  }

  public final void dispatch(short kind, Packet packet, byte flag, short sub) {
    ConnectionHost handler = (ConnectionHost) handlers.get(kind);
    if (handler == null) {
      // The kind is reported at level 2 with code 72 and the kind as text, and the packet is
      // dropped.
      reporter.reportCodeText((short) 2, (short) 72, Integer.toString(kind));
    } else {
      // The kind is widened to an int; flag and sub are not passed to the handler.
      handler.receive(kind, packet);
    }
  }

  static void cinitclone() {
  }

  static void clears() {
  }
}
