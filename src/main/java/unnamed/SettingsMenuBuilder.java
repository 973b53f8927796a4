/*
 * Builds a three-item menu: a start or stop entry for ChatSender depending on whether it is
 * active, then a text edit entry and a panel entry opened with two town labels, shown passing 2 as
 * the second argument.
 */
package unnamed;

import java.util.Vector;

public final class SettingsMenuBuilder implements Task {
    SettingsMenuBuilder() {}

    public final void execute() {
        Vector items = new Vector();
        if (!ChatSender.active) {
            items.addElement(new MenuItem(Labels.dialogLabels[5], 
                new ChatSender(true)));
        } else {
            items.addElement(new MenuItem(Labels.dialogLabels[6], 
                new ChatSender(false)));
        }

        items.addElement(new MenuItem(Labels.townLabels[0][2], new TextEditAction()));
        items.addElement(new MenuItem(Labels.townLabels[0][3], 
            new OpenPanelAction(Labels.townLabels[0][0], 
                Labels.townLabels[0][4])));
        
        MenuView.getInstance().show(items, 2);
  }
}
