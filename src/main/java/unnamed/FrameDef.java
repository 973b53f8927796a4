package unnamed;

/** A frame cut from a catalog item's image. */
public final class FrameDef {
    /**
     * The source rectangle within the image that imageId names.
     */
    public int imageId;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
}
