package unnamed;

import java.util.Vector;

/**
 * The first two entries use main-menu positions 0 and 1. Each other entry pairs farmLabels[0][k]
 * with farmLabels[1][k].
 */
public final class FarmMenuBuilder implements Action {
    public static boolean initialized;

    static {
        Static.regClass(60);
        cinitclone();
    }

    FarmMenuBuilder() {
    }

    public final void execute() {
        Vector items = new Vector();
        items.addElement(new MainMenuEntry(Texts.farmLabels[1][4], new OpenFarmAction(), 0));
        items.addElement(new MainMenuEntry(Texts.farmLabels[1][5], new PlowLandAction(false), 1));
        items.addElement(new DualMenuEntry(Texts.farmLabels[0][0], Texts.farmLabels[1][0], new BatchActionTask()));
        items.addElement(new DualMenuEntry(Texts.farmLabels[0][1], Texts.farmLabels[1][1], new ChooseSeedAction()));
        items.addElement(new DualMenuEntry(Texts.farmLabels[0][2], Texts.farmLabels[1][2], new CancelQueuedTask()));
        items.addElement(new DualMenuEntry(Texts.farmLabels[0][3], Texts.farmLabels[1][3], new ConfirmSeedAction()));

        Village.showMenu(items);
    }

    /**
     * initialized is reset both at class setup and by clears().
     */
    public static void cinitclone() {
        initialized = false;
    }
    public static void clears() {
        initialized = false;
    }
}
