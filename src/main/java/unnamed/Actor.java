package unnamed;

/** A player on the map: the own player (GameMidlet.player) and the others the server reports. */
public final class Actor {
    public static final int DIRECTION_LEFT = 0;
    public int id;
    public String name;
    public int state;
    public int x;
    public int y;
    public int height = 48;
    public int baseOffsetY;
    public int facing = Facing.FORWARD;
    /**
     * The target takes effect only at refresh, so setTarget alone never moves the actor.
     */
    private int targetX;
    private int targetY;

    public Actor(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Moves to the target set last. */
    public void refresh() {
        x = targetX;
        y = targetY;
    }

    public void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }
}
