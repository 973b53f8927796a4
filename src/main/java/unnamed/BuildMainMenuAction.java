package unnamed;

import java.util.Vector;

public final class BuildMainMenuAction implements Action {
    BuildMainMenuAction() {
    }

    /**
     * At level 25 the first two entries are left out. The two speed entries, labelled " 1" and "
     * 2", set speed 4 and 5. The last two run TimedActionTask 1 and 2. The menu opens at index 0.
     */
    public final void execute() {
        Vector items = new Vector();
        if (GameState.level != 25) {
            items.addElement(new MenuItem(Texts.shopLabel, new ClearTileAction(-1)));
            items.addElement(new MenuItem(Texts.sellLabel, new OpenSettingsAction()));
        }

        items.addElement(new MenuItem(Texts.townLabels[1][3], new SwitchViewAction((byte) 1)));
        items.addElement(new MenuItem(Texts.townLabels[1][4], new SwitchViewAction((byte) 2)));
        items.addElement(new MenuItem(Texts.itemLabels[1], new FilterAction(-1)));
        items.addElement(new MenuItem(Texts.townLabels[1][0], new ConfigApplier()));
        items.addElement(new MenuItem(Texts.townLabels[1][1], new ShowTimeGreeting()));
        items.addElement(new MenuItem(Texts.townLabels[1][2] + " 1", new SetSpeedAction(4)));
        items.addElement(new MenuItem(Texts.townLabels[1][2] + " 2", new SetSpeedAction(5)));

        items.addElement(new MenuItem(Texts.actionLabels[15], new TimedActionTask(1)));
        items.addElement(new MenuItem(Texts.actionLabels[14], new TimedActionTask(2)));
        MenuView.getInstance().show(items, 0);
    }
}
