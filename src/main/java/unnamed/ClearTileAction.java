package unnamed;

import java.util.Vector;

/** The shop: lists the catalog's items of a category (-1 for all); choosing one uses it. */
public final class ClearTileAction implements Action {
    private final int category;

    public ClearTileAction(int category) {
        this.category = category;
    }

    /**
     * Category -1 lists every item. The cancel entry always comes last, so the list is never
     * empty.
     */
    public void execute() {
        Vector items = new Vector();
        for (int i = 0; i < Catalog.items.size(); i++) {
            ItemDef d = (ItemDef) Catalog.items.elementAt(i);
            if (category == -1 || d.category == category) {
                // The id is cut to a short for UseItemAction.
                items.addElement(new MenuItem(d.name, new UseItemAction((short) d.id)));
            }
        }
        items.addElement(main.GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}
