package unnamed;

import java.util.Vector;

/** Lists the village's buildings; choosing one sends its name as the selected target. */
public final class ListMenuAction implements Action {
    public void execute() {
        Vector items = new Vector();
        for (int i = 0; i < Village.buildings.size(); i++) {
            final Structure s = (Structure) Village.buildings.elementAt(i);
            // The task reads s.label when chosen, so a later STRUCT update to the label is what
            // gets sent.
            items.addElement(new MenuItem(s.label + "(" + s.count + ")", new Task() {
                public void execute() {
                    Globals.selectedText = s.label;
                    new SelectTargetAction().execute();
                }
            }));
        }
        // Cancel always comes last, after every building.
        items.addElement(main.GameMain.cancelItem);
        Village.showMenu(items);
    }
}
