package unnamed;

import main.GameMidlet;

/** Ends the game and returns to the launcher. */
public final class ExitAction implements Action {
    public void execute() {
        // Runs destroyApp first, so the connection closes before the game leaves.
        GameMidlet.instance.exit();
    }
}
