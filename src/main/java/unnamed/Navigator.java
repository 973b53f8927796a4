package unnamed;

/** Moves between the game's screens and sends chat and ticks. */
public final class Navigator {
    private static Navigator instance;
    /**
     * The one Route every caller shares.
     */
    private static final Route route = new Route();

    public static Navigator instance() {
        if (instance == null) instance = new Navigator();
        return instance;
    }

    public static Route current() {
        return route;
    }

    /** The argument names the place entered; for state 23 it is the world AutoTask ticks. */
    public void navigate(int state, int arg) {
        // Set before sending, so AutoTask ticks this world even before the server's STATE reply
        // arrives.
        if (state == 23) AutoTask.worldId = arg;
        NetworkSender.instance().line("NAV " + state + " " + arg);
    }

    /** Closes the open server window. */
    public void goBack() {
        // Sent as "NAV back 0"; the 0 fills the argument slot.
        NetworkSender.instance().line("NAV back 0");
    }

    public void tick(int world, int a, int mode) {
        NetworkSender.instance().line("TICK " + world + " " + a + " " + mode);
    }

    public void sendText(String text) {
        NetworkSender.instance().line("SAY " + text);
    }
}
