package unnamed;

import javax.microedition.lcdui.Image;

/** An item of the server's catalog (ITEM lines). */
public class ItemDef {
    /**
     * The id that Catalog.unitInfo matches.
     */
    public int id;
    public int type;
    public int category;
    public int typeId;
    public int hours;
    public int frameIndex;
    public String name;
    public Image image;
}
