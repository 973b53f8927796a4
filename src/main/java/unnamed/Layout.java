package unnamed;

/** The screen scale of the map and its sprites. */
public final class Layout {
    /**
     * Shared by every screen as one static value; starts at 1.
     */
    public static int scale = 1;
}
