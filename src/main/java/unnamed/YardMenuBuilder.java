package unnamed;

import java.util.Vector;

/** The yard menu: treating and harvesting the field plots. */
public final class YardMenuBuilder implements Action {
    /** Read by CommandRouter beside the other builders' flags; the yard's tasks set FieldMenuBuilder's. */
    public static boolean initialized;

    static {
        Static.regClass(152);
        cinitclone();
    }

    public void execute() {
        Vector items = new Vector();
        // Columns 1 and 2 of the short field labels go with treating and harvesting.
        items.addElement(new MenuItem(Texts.fieldLabels[0][1], new TreatPlotsTask()));
        items.addElement(new MenuItem(Texts.fieldLabels[0][2], new HarvestAllTask()));
        items.addElement(main.GameMain.cancelItem);
        Village.showMenu(items);
    }

    public static void cinitclone() {
        // cinitclone and clears both leave the flag false.
        initialized = false;
    }

    public static void clears() {
        initialized = false;
    }
}
