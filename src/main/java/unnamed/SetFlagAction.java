/*
 * Sets Notifier.enabled and ToggleFlags.flag to the same value, then shows notices[6] when turning
 * on or notices[7] when turning off.
 */
package unnamed;

import main.GameMain;

public final class SetFlagAction implements Action {
    private final boolean enabled;

    public SetFlagAction(boolean flag) {
        enabled = flag;
    }

    public final void execute() {
        Notifier.enabled = enabled;
        ToggleFlags.flag = enabled;
        GameMain.showMessage(enabled ? Labels.notices[6] : Labels.notices[7]);
    }
}
