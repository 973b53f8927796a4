package unnamed;

/** The status and notice toggles of the main menu, as last set. */
public final class ToggleFlags {
    public static boolean status;
    /**
     * Both start false until the menu sets them.
     */
    public static boolean flag;
}
