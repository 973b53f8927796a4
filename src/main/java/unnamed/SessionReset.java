package unnamed;

/** Ends the automation round and starts the next session. */
public final class SessionReset {
    private static SessionReset instance;

    public static SessionReset instance() {
        if (instance == null) instance = new SessionReset();
        return instance;
    }

    /** The flags the round waits on are cleared by the new session (Globals.resetSession). */
    public void reset() {
        // Starting the next session is the whole reset; nothing is cleared here directly.
        AutomationRunner.startSession();
    }
}
