package unnamed;

import main.GameMain;

/** Says that automation started or stopped. */
public final class PromptScreen implements Task {
    private final boolean started;

    public PromptScreen(boolean started) {
        this.started = started;
    }

    public void execute() {
        // When stopped, null is passed to showStatus.
        GameMain.showStatus(started ? Labels.dialogLabels[5] + " " + Labels.statusTexts[1] : null);
    }
}
