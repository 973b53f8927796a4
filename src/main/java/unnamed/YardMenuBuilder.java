package unnamed;

import java.util.Vector;

/** The yard menu: treating and harvesting the field plots. */
public final class YardMenuBuilder implements Action {
    /** Set while a yard task runs (CommandRouter then swallows confirmations). */
    public static boolean initialized;

    public void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Texts.fieldLabels[0][1], new TreatPlotsTask()));
        items.addElement(new MenuItem(Texts.fieldLabels[0][2], new HarvestAllTask()));
        items.addElement(main.GameMain.cancelItem);
        Village.showMenu(items);
    }
}
