package unnamed;

import java.util.Vector;

import main.GameMain;

import javax.microedition.lcdui.Graphics;

/**
 * The village the server loaded last, and the scene that draws it. Its lists are filled by the
 * client's reader (NetworkSender) from VILLAGE, UNIT and STRUCT lines.
 */
public final class Village {
    public static int villageId;
    /** Units in the server's index order. */
    public static Vector units;
    /** Structures and seed stocks (Structure entries). */
    public static Vector buildings;
    /** The field plots (Structure entries of types below 50). */
    public static Vector structures;
    public static int tileX;
    public static int tileY;
    public static short pendingSlot;
    public static int pendingCount;
    /**
     * Final, so cinitclone resets its field instead of replacing the object.
     */
    public static final Queue queueInfo = new Queue();
    private static Village instance;
    public int mode;

    static {
        // Registers before cinitclone, so Static can later rerun and release this state.
        Static.regClass(144);
        cinitclone();
    }

    public static final class Queue {
        public int remaining;
    }

    public static Village instance() {
        if (instance == null) instance = new Village();
        return instance;
    }

    /** The first building of this type (seed stocks have type = id), or null. */
    public static BuildingDef findBuilding(int type) {
        // Returns the first match in list order. It throws if clears has released the list.
        for (int i = 0; i < buildings.size(); i++) {
            BuildingDef b = (BuildingDef) buildings.elementAt(i);
            if (b.type == type) return b;
        }
        return null;
    }

    public static Building findBuildingById(int id) {
        for (int i = 0; i < buildings.size(); i++) {
            // Every entry is cast to Building, so an entry of another class makes this throw.
            Building b = (Building) buildings.elementAt(i);
            if (b.id == id) return b;
        }
        return null;
    }

    public static void showMenu(Vector items) {
        MenuView.getInstance().show(items, 2);
    }

    /** Asks the server for the village again; its lines replace the lists. */
    public void open(int id, Vector units, Vector buildings, int x, int y, int slot, int count) {
        NetworkSender.instance().line("OPEN " + id + " " + x + " " + y + " " + slot + " " + count);
    }

    public void refresh() {
        // Reopens the current village by its id alone.
        NetworkSender.instance().line("OPEN " + villageId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Tells the server the round is over; it answers with STATE 25. */
    public void finishRound() {
        NetworkSender.instance().line("FINISH " + villageId);
    }

    public void update() {
        GameMain.redraw();
    }

    /** Moves the camera after the player, counts the structures' bubbles down and drops those that ran out. */
    public void tick() {
        if (Camera.getInstance().target != null) Camera.getInstance().followTarget();
        // Takes the same lock as paint, so a bubble is not dropped while it is being drawn.
        synchronized (structures) {
            for (int i = 0; i < structures.size(); i++) {
                Structure s = (Structure) structures.elementAt(i);
                // tick returning false means the bubble has run out, so it is dropped at once.
                if (s.bubble != null && !s.bubble.tick()) s.bubble = null;
            }
        }
    }

    public void onKey(int keyCode) {
    }

    /** Draws the tile grid, one colour per tile value, and the bubbles above the structures, as the camera sees them. */
    public void paint(Graphics g) {
        int dx = Camera.getInstance().offsetX, dy = Camera.getInstance().offsetY;
        // Shifts the drawing by the camera offset so tiles can be placed in map coordinates. It is
        // undone at the end.
        g.translate(-dx, -dy);
        int size = GameState.baseTileSize * Layout.scale;
        // A map width of 0 draws nothing, which avoids dividing by zero below.
        for (int i = 0; i < GameState.tiles.length && GameState.mapWidth > 0; i++) {
            // Tile 3 gives 0x204300. The mask turns a negative byte into 0 to 255, so tile -1
            // gives 0x20FF00.
            g.setColor(0x204000 + (GameState.tiles[i] & 0xff) * 0x100);
            // Tiles run row by row: with width 10, index 23 is column 3, row 2. One pixel is left
            // between tiles.
            g.fillRect(i % GameState.mapWidth * size, i / GameState.mapWidth * size, size - 1, size - 1);
        }
        synchronized (structures) {
            for (int i = 0; i < structures.size(); i++) {
                Bubble b = ((Structure) structures.elementAt(i)).bubble;
                if (b != null) b.paint(g);
            }
        }
        // Restores the translation so that later drawing is not offset.
        g.translate(dx, dy);
    }

    public static void cinitclone() {
        villageId = 0;
        // New lists rather than cleared ones, so a list still held elsewhere keeps its contents.
        units = new Vector();
        buildings = new Vector();
        structures = new Vector();
        pendingSlot = 0;
        pendingCount = 0;
        queueInfo.remaining = 0;
    }

    /**
     * The lists stay null until cinitclone runs again. Dropping the instance makes the next
     * instance() build a fresh scene.
     */
    public static void clears() {
        units = null;
        buildings = null;
        structures = null;
        instance = null;
    }
}
