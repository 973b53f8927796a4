package unnamed;

import javax.microedition.lcdui.Image;

/** Loads images of one asset set: /unnamed/SET/NAME.png. */
public final class Assets {
    private static String set;

    public static void select(String name) {
        set = name;
    }

    /**
     * A missing image is logged by name and replaced by a 1x1 image, so callers never get null.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/unnamed/" + set + "/" + name + ".png");
        } catch (Exception e) {
            Logger.log(name);
            return Image.createImage(1, 1);
        }
    }

    public static void clear() {
        set = null;
    }
}
