package unnamed;

import java.util.Vector;

/** The server's catalog: items (ITEM lines), stage requirements (REQ) and sellable items (SALE). */
public final class Catalog {
    public static Vector items = new Vector();
    public static Vector requirements = new Vector();
    public static Vector actionItems = new Vector();

    /** The item with this id, or null. */
    public static ItemDef unitInfo(int id) {
        for (int i = 0; i < items.size(); i++) {
            ItemDef d = (ItemDef) items.elementAt(i);
            if (d.id == id) return d;
        }
        return null;
    }

    public static ItemDef structureInfo(int type) {
        return unitInfo(type);
    }
}
