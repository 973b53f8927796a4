package unnamed;

/** The facing values of an Actor: 0 is left. */
public final class Facing {
    /**
     * Left is Actor.DIRECTION_LEFT (0); new actors start facing forward.
     */
    public static final int FORWARD = 1;
}
