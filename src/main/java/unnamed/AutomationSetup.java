package unnamed;

/** The town menu's automation entry: starts automation, or stops it when it runs. */
public final class AutomationSetup implements Action {
    public void execute() {
        // Passes the opposite of the running state: true starts, false stops.
        new AutomationRunner(!AutomationRunner.isRunning).execute();
    }
}
