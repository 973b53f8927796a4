package unnamed;

/** A text shown above a structure for a number of ticks. */
public final class Bubble {
    public int ticks;
    public final String text;
    public final byte style;
    public int x;
    public int y;

    public Bubble(int ticks, String text, byte style) {
        this.ticks = ticks;
        this.text = text;
        this.style = style;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
