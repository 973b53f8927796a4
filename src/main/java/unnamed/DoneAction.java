package unnamed;

import main.GameMain;

/** Closes the report of a finished task. */
public final class DoneAction implements Action {
    public void execute() {
        // Only closes the menu; the report holds no further state.
        GameMain.closeMenu();
    }
}
