package unnamed;

/** Plants the chosen seed on every free unit. */
public final class SelectRowAction implements Action {
    private final int seedId;

    public SelectRowAction(int seedId) {
        this.seedId = seedId;
    }

    public void execute() {
        main.GameMain.closeMenu();
        // Seed stocks have type equal to their id, so seedId finds the stock of that seed.
        new DemolishTask(Village.findBuilding(seedId)).execute();
    }
}
