package unnamed;

/** Prints what failed. */
public final class Logger {
    /**
     * The "game: " prefix marks these lines among other console output.
     */
    public static void log(String what) {
        System.out.println("game: " + what);
    }
}
