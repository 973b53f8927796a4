package unnamed;

import java.util.Vector;

/** The options menu: automation settings and the account list. */
public final class OptionsAction implements Action {
    public void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Labels.captions[1], new FarmSettingsScreen()));
        // Cancel is added last.
        items.addElement(new MenuItem("Chuyển NV", new RegisterAccountAction()));
        items.addElement(main.GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}
