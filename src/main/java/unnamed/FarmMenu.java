package unnamed;

import java.util.Vector;

/** The automation menu shown after its settings are saved: start or stop. */
public final class FarmMenu {
    public void show() {
        Vector items = new Vector();
        // The entry reads Start or Stop by the running state; choosing it flips that state.
        items.addElement(new MenuItem(Labels.dialogLabels[AutomationRunner.isRunning ? 6 : 5] + " "
                + Labels.statusTexts[1], new AutomationSetup()));
        items.addElement(main.GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}
