package unnamed;

/** A menu entry: a label and the task it runs, or the number of a screen's own action. */
public class MenuItem {
    public final String label;
    public final Task action;
    /**
     * -1 for entries that run a task; action is null for entries that carry an id.
     */
    public final int actionId;

    public MenuItem(String label, Task action) {
        this.label = label;
        this.action = action;
        this.actionId = -1;
    }

    public MenuItem(String label, int actionId) {
        this.label = label;
        this.action = null;
        this.actionId = actionId;
    }
}
