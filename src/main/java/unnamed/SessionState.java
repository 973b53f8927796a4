package unnamed;

/** Whether the key macro is on. */
public final class SessionState {
    /**
     * Starts false, so the macro is off until something turns it on.
     */
    public static boolean active;
}
