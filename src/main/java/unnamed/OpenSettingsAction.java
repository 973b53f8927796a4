package unnamed;

import java.util.Vector;

/** The sale list: each sellable item opens the quantity dialog. */
public final class OpenSettingsAction implements Action {
    public void execute() {
        Vector items = new Vector();
        for (int i = 0; i < Catalog.actionItems.size(); i++) {
            ActionItem a = (ActionItem) Catalog.actionItems.elementAt(i);
            // An item missing from the catalog shows its id in place of a name.
            ItemDef d = Catalog.unitInfo(a.id);
            items.addElement(new MenuItem((d != null ? d.name : "" + a.id) + "(" + a.amounts[0] + ")",
                    new OpenQuantityDialog(a.id, i)));
        }
        items.addElement(main.GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}
