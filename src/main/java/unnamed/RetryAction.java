package unnamed;

import main.GameMain;

/** Runs the last task chosen from a menu again. */
public final class RetryAction implements Action {
    public void execute() {
        GameMain.closeMenu();
        // Does nothing when no task has been chosen yet, though the menu still closes.
        if (GameMain.lastTask != null) GameMain.lastTask.execute();
    }
}
