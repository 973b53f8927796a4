/*
 * A full-screen white canvas with one centered message; leyPressed hands a key code back to a
 * NumberPadForm and returns to that form's previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class NumberPadCanvas extends Canvas {
    private final NumberPadForm ui;

    public NumberPadCanvas(NumberPadForm form) {
        ui = form;
        setFullScreenMode(true);
    }

    public final void PAINT(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString(Labels.messages[18], getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    public final void leyPressed(int k) {
        // The key code itself is stored as text, so code 53 becomes "53". resultField is reset to
        // "0" before the display switches back.
        ui.valueField.setString(String.valueOf(k));
        ui.resultField.setString("0");
        ui.display.setCurrent(ui.previousScreen);
    }
}
