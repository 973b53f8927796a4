package unnamed;

/** Cancels the queued plots. */
public final class CancelFieldAction implements Action {
    public void execute() {
        // A new task each time, so no state carries over between uses.
        new CancelQueuedTask().execute();
    }
}
