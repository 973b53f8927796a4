package app.core;

/**
 * Invalidates the {@link View} of a {@link MessagePump}.
 */
public final class ViewRefresher implements Runnable {

  private final MessagePump pump;

  ViewRefresher(MessagePump pump) {
    this.pump = pump;
  }

  public final void run() {
    // Runs on the loop thread and does nothing when no view has been set yet.
    if (pump.view != null) {
      pump.view.invalidate(0);
    }
  }
}
