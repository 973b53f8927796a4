package unnamed;

/** A menu entry with a hint line under its label. */
public final class DualMenuEntry extends MenuItem {
    /**
     * Shown under the label; fixed at construction.
     */
    public final String hint;

    public DualMenuEntry(String label, String hint, Task action) {
        super(label, action);
        this.hint = hint;
    }
}
