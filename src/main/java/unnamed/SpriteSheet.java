package unnamed;

import javax.microedition.lcdui.Image;

/** An image cut into frames of one size. */
public final class SpriteSheet {
    public final Image image;
    public final int frameWidth;
    public final int frameHeight;

    /**
     * Private, so a sheet is only made through load, which reads the image.
     */
    private SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * The frame sizes are stored as given; nothing checks that they divide the image size.
     */
    public static SpriteSheet load(String name, int frameWidth, int frameHeight) {
        return new SpriteSheet(Assets.loadImage(name), frameWidth, frameHeight);
    }
}
