package unnamed;

/** A plot unit of the village, as the server's UNIT line describes it. */
public final class Unit {
    /** Below 5 growing or ready, 5 queued, 6 and above idle. */
    public int status;
    /** 2 for the units whose empty tile is 120, else 34. */
    public int tier;
    public int tile;
    public int col;
    public int row;
    /** The seed planted on the unit, -1 when none. */
    public int catalogId = -1;
    public int ageMinutes;
    public int progress;
    public boolean ready;
    public boolean readyPrimary;
    public boolean readySecondary;
    public boolean needsRepair;
    /**
     * All flags start false until a UNIT line sets them.
     */
    public boolean needsUpgrade;
}
