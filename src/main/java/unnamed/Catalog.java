package unnamed;

import java.util.Vector;

/**
 * The server's catalog: items (ITEM lines), their frames (FRAME), stage requirements (REQ) and
 * sellable items (SALE).
 */
public final class Catalog {
    public static Vector items;
    public static Vector requirements;
    public static Vector actionItems;
    /**
     * cinitclone does not reset this, so frames survive a new start.
     */
    public static FrameDef[] frameDefs = new FrameDef[0];

    static {
        Static.regClass(156);
        cinitclone();
    }

    /** The item with this id, or null. */
    public static ItemDef unitInfo(int id) {
        // A linear search; when ids repeat, the first match wins.
        for (int i = 0; i < items.size(); i++) {
            ItemDef d = (ItemDef) items.elementAt(i);
            if (d.id == id) return d;
        }
        return null;
    }

    /**
     * A structure is looked up by its type among the item ids.
     */
    public static ItemDef structureInfo(int type) {
        return unitInfo(type);
    }

    /** A new start begins with an empty catalog: the server sends it again at login. */
    public static void cinitclone() {
        items = new Vector();
        requirements = new Vector();
        actionItems = new Vector();
    }

    public static void clears() {
        cinitclone();
    }
}
