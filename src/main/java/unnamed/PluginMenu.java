package unnamed;

import java.util.Vector;

/** Adds the add-on entries (add.menu) to the main menu. */
public final class PluginMenu {
    public static void addItems(Vector menu) {
        // The add-on appends its entries to the given menu.
        add.create().menu(menu);
    }
}
