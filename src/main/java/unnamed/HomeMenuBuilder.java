/*
 * Builds the home menu of five entries, each running its own builder or action, with the yard,
 * field and farm builders first in that order, and shows it passing 0 as the second argument.
 */
package unnamed;

import java.util.Vector;

public final class HomeMenuBuilder implements Task {
    HomeMenuBuilder() {}

    public final void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Labels.menuNames[0][2], 
                new YardMenuBuilder()));
        items.addElement(new MenuItem(Labels.menuNames[0][1], 
                new FieldMenuBuilder()));
        items.addElement(new MenuItem(Labels.menuNames[0][0], 
                new FarmMenuBuilder()));
        items.addElement(new MenuItem(Labels.menuNames[1][1], 
                new ListMenuAction()));
        items.addElement(new MenuItem(Labels.menuNames[1][4], 
                new MoreMenuAction()));
        
        MenuView.getInstance().show(items, 0);
    }
}
