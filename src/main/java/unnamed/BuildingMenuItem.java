package unnamed;

/** A menu entry for a building, with its definition. */
public final class BuildingMenuItem extends MenuItem {
    /**
     * Fixed at construction, so the entry always refers to the same definition.
     */
    public final BuildingDef building;

    public BuildingMenuItem(String label, Task action, BuildingDef building) {
        super(label, action);
        this.building = building;
    }
}
