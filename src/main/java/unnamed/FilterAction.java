package unnamed;

/** Shows the names of the catalog's items of a category (-1 for all). */
public final class FilterAction implements Action {
    private final int category;

    public FilterAction(int category) {
        this.category = category;
    }

    public void execute() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < Catalog.items.size(); i++) {
            ItemDef d = (ItemDef) Catalog.items.elementAt(i);
            // One name per line; with no match, the alert is empty.
            if (category == -1 || d.category == category) sb.append(d.name).append('\n');
        }
        main.GameMain.showAlert(sb.toString());
    }
}
