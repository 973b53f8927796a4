package unnamed;

/** Plants on every free plot: the seed is chosen first. */
public final class PlantAllAction implements Action {
    public void execute() {
        // Only opens the seed choice; that choice does the planting.
        new ChooseSeedAction().execute();
    }
}
