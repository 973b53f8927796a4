package unnamed;

import java.util.Vector;

/**
 * HarvestAllTask and TreatPlotsTask set initialized while they run and clear it when they finish
 * or time out. The cancel entry reuses the farm menu's labels.
 */
public final class FieldMenuBuilder implements Action {
    public static boolean initialized;

    static {
        Static.regClass(61);
        cinitclone();
    }

    FieldMenuBuilder() {
    }

    public final void execute() {
        Vector items = new Vector();
        items.addElement(new DualMenuEntry(Texts.fieldLabels[0][0], Texts.fieldLabels[1][0], new PlantAllAction()));
        items.addElement(new DualMenuEntry(Texts.fieldLabels[0][1], Texts.fieldLabels[1][1], new TreatPlotsTask()));
        items.addElement(new DualMenuEntry(Texts.fieldLabels[0][2], Texts.fieldLabels[1][2], new HarvestAllTask()));
        items.addElement(new DualMenuEntry(Texts.farmLabels[0][2], Texts.farmLabels[1][2], new CancelFieldAction()));
        items.addElement(new DualMenuEntry(Texts.fieldLabels[0][3], Texts.fieldLabels[1][3], new ExitAction()));
        Village.showMenu(items);
    }

    public static void cinitclone() {
        initialized = false;
    }
    public static void clears() {
        initialized = false;
    }
}
