package unnamed;

import java.util.Vector;

/** The game's state as the server last reported it: 0 logged out, -1 lobby, 11 town, 25 village. */
public final class GameState {
    public static int current;
    public static int level;
    public static short[] tiles;
    public static int mapWidth;
    public static int mapHeight;
    public static final int baseTileSize = 24;
    public static int selectedIndex = -1;
    public static Object dialog;
    /** The players the server reports on the map, the own one included. */
    public static Vector actors;

    static {
        Static.regClass(143);
        cinitclone();
    }

    /**
     * Row-major: on a 10-wide map, (3, 2) is index 23. x must be below mapWidth.
     */
    public static int indexAt(int x, int y) {
        return y * mapWidth + x;
    }

    /**
     * Looks up a reported actor by id; null when none matches.
     */
    public static Actor plotAt(int id) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.id == id) return a;
        }
        return null;
    }

    public static void cinitclone() {
        current = 0;
        level = 0;
        tiles = new short[0];
        mapWidth = 0;
        mapHeight = 0;
        selectedIndex = -1;
        actors = new Vector();
    }

    /**
     * Leaves the lists null, so cinitclone must run before tiles or plotAt is used.
     */
    public static void clears() {
        tiles = null;
        dialog = null;
        actors = null;
    }
}
