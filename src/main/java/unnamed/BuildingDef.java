package unnamed;

/** A building with its type and the name shown for it. */
public class BuildingDef extends Building {
    public int type;
    /**
     * What the menus show for this building.
     */
    public String label;
}
