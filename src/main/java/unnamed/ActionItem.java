package unnamed;

/** A sellable item; amounts[0] is the stock in hand. */
public final class ActionItem {
    public short id;
    /**
     * One slot by default; index 0 is the stock in hand.
     */
    public int[] amounts = new int[1];
}
