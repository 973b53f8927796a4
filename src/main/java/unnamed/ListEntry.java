package unnamed;

/** An entry of the player's pending item list. */
public final class ListEntry {
    /**
     * Set from one number of a server LIST line.
     */
    public int itemId;
}
