package unnamed;

/** A plot being planted by a player (the own one or another). */
public final class PlotSession extends MapItem {
    public Actor plot;
    public boolean active;
    public boolean finished;
    public boolean remote;
    public int slots;
    public int itemId;
    /**
     * Room for eight steps; slots is set to this length.
     */
    public Actor[] steps = new Actor[8];
    public int stepCount;
    public int state;

    public void setState(int state) {
        this.state = state;
    }

    /** Takes the plot and records where its player stands as a step. */
    public void attach(Actor plot) {
        this.plot = plot;
        definition = new ItemDef();
        definition.id = plot.id;
        // The plot actor's state becomes the definition's type.
        definition.type = plot.state;
        slots = steps.length;
        Actor step = new Actor(plot.id, plot.name);
        step.x = plot.x;
        step.y = plot.y;
        // Both first steps are the same point, where the player stands, so a path starts with two
        // entries.
        steps[0] = step;
        steps[1] = step;
        stepCount = 2;
    }

    /**
     * Clears the progress but keeps the attached plot and its steps.
     */
    public void reset() {
        active = false;
        finished = false;
        itemId = 0;
        state = 0;
    }
}
