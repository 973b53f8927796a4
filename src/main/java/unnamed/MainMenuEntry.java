package unnamed;

/** A menu entry that stands for a main-menu entry at the given position. */
public final class MainMenuEntry extends MenuItem {
    public final int position;

    /**
     * The position is fixed here; the label and task go to the plain MenuItem.
     */
    public MainMenuEntry(String label, Task action, int position) {
        super(label, action);
        this.position = position;
    }
}
