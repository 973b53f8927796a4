package unnamed;

import main.GameMain;

/** Closes the alert on the game canvas. */
public final class AlertAction implements Action {
    private final byte kind;

    public AlertAction(byte kind) {
        this.kind = kind;
    }

    /**
     * Drops the alert text first, so the closed menu leaves no alert behind.
     */
    public void execute() {
        GameMain.alertText = null;
        GameMain.closeMenu();
    }
}
