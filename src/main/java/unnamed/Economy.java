package unnamed;

/** The player's gold as the client counts it. */
public final class Economy {
    public static int gold;

    /**
     * Adds the amount as given; a negative amount spends.
     */
    public static void adjust(int amount) {
        gold += amount;
    }
}
