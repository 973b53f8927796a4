package unnamed;

import java.util.Vector;

/** The tools menu: edit, start and stop the key macro. */
public final class ToolsMenuAction implements Action {
    public void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem(Labels.messages[16], new NumberPadForm()));
        // true starts the macro and false stops it, using the same runner class.
        items.addElement(new MenuItem(Labels.dialogLabels[5], new ScheduleRunner(true)));
        items.addElement(new MenuItem(Labels.dialogLabels[6], new ScheduleRunner(false)));
        // The shared cancel item from GameMain.
        items.addElement(main.GameMain.cancelItem);
        MenuView.getInstance().show(items, 0);
    }
}
