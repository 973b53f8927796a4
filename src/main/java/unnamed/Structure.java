package unnamed;

/** A structure of the village, as the server's STRUCT line describes it. */
public final class Structure extends BuildingDef {
    public int ageMinutes;
    public int progress;
    public boolean flagged;
    /** [0] wants collecting (121), [1] wants feeding (120). */
    public boolean[] pendingActions = new boolean[2];
    public int pendingAction;
    public int x;
    public int y;
    /**
     * Null while no bubble is shown. Village.tick sets it back to null once it runs out.
     */
    public Bubble bubble;
}
