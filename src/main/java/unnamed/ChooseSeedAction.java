package unnamed;

import java.util.Vector;

public final class ChooseSeedAction implements Action {
    ChooseSeedAction() {
    }

    /**
     * Lists buildings with ids 111–115 inclusive, labelled "name(count)". Each such id needs a
     * definition, because def is used unchecked. An empty list shows a message with a back action.
     */
    public final void execute() {
        Vector items = new Vector();
        Vector inventory = Village.buildings;

        for (int n = 0; n < inventory.size(); n++) {
            Building item;
            if ((item = (Building) inventory.elementAt(n)).id >= 111 && item.id <= 115) {
                BuildingDef def = Village.findBuilding(item.id);
                items.addElement(new BuildingMenuItem(
                        def.label + "(" + item.count + ")",
                        new SelectRowAction(item.id),
                        def
                ));
            }
        }

        if (items.size() > 0) {
            Village.showMenu(items);
        } else {
            MenuNavigator.openMenu(Texts.buttonLabels[2], Texts.harvestLabels[4], new BackAction());
        }
    }
}
