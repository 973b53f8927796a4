package unnamed;

/** Offers the seeds to plant on every free unit. */
public final class ConfirmSeedAction implements Action {
    public void execute() {
        // Delegates to ChooseSeedAction and holds no state of its own.
        new ChooseSeedAction().execute();
    }
}
