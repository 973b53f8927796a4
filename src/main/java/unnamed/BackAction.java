package unnamed;

import main.GameMain;

/** Closes the open menu and returns to the game. */
public final class BackAction implements Action {
    public void execute() {
        // Only closes the menu; nothing is sent to the server.
        GameMain.closeMenu();
    }
}
