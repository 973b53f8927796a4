package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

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

    /** Counts one tick down; false once the bubble has run out. */
    public boolean tick() {
        // Counts down first: a bubble made with 3 ticks returns true twice, then false. A bubble
        // with 0 or less is false at once.
        return --ticks > 0;
    }

    /** Draws the text in a box centred on x, its top at y. */
    public void paint(Graphics g) {
        Font font = g.getFont();
        // Three pixels of padding on each side. The box is one pixel taller than the text at the
        // top and at the bottom.
        int w = font.stringWidth(text) + 6;
        g.setColor(0xffffe0);
        g.fillRect(x - w / 2, y, w, font.getHeight() + 2);
        g.setColor(0x000000);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.HCENTER);
    }
}
