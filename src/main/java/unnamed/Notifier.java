package unnamed;

/** Whether the server's notices are shown. */
public final class Notifier {
    /**
     * Starts on; a shared static that any screen can switch.
     */
    public static boolean enabled = true;
}
