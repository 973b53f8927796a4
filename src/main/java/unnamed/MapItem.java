package unnamed;

/** Something on the map with a catalog definition and a value. */
public class MapItem {
    public ItemDef definition;
    public int value;
    public boolean dirty;

    /**
     * Adds the delta to the value and marks the item as no longer dirty.
     */
    public void update(int delta) {
        value += delta;
        dirty = false;
    }
}
