package unnamed;

/** An entry of the village's building list: a structure, or a stock of seeds (ids 111 to 115). */
public class Building {
    /**
     * Ids 111 to 115 mark seed stocks rather than structures.
     */
    public int id;
    public int count;
    public int level;
}
