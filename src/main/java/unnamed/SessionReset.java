package unnamed;

/** Ends the automation round and starts the next session. */
public final class SessionReset {
    private static SessionReset instance;

    public static SessionReset instance() {
        if (instance == null) instance = new SessionReset();
        return instance;
    }

    public void reset() {
        PendingFlags.clearAll();
        AutomationRunner.startSession();
    }
}
