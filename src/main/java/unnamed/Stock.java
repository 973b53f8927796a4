package unnamed;

/** The counts of the two timed items. */
public final class Stock {
    public static int count1;
    public static int count2;
    /**
     * Nothing in this class sets or clears changed; whoever updates the counts sets it.
     */
    public static boolean changed;
}
