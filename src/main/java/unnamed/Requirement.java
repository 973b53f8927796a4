package unnamed;

/** What a stage needs: a building of each type at a minimum level. */
public final class Requirement {
    /**
     * Paired by index with minLevels, parsed from a REQ line's two comma lists.
     */
    public int[] unitTypes;
    public int[] minLevels;
}
