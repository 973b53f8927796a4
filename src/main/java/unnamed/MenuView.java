package unnamed;

import java.util.Vector;

import main.GameMain;

/** Shows a list of MenuItems on the game canvas. */
public final class MenuView {
    private static MenuView instance;

    /**
     * Created on first use and shared afterwards.
     */
    public static MenuView getInstance() {
        if (instance == null) instance = new MenuView();
        return instance;
    }

    /** Shows the items with the given entry selected (the first one when out of range). */
    public void show(Vector items, int selected) {
        GameMain.showMenu(null, items);
        // A selection at or past the end falls back to the first entry.
        GameMain.selected = selected < items.size() ? selected : 0;
    }
}
