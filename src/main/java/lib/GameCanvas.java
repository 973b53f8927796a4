package lib;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** MIDP's GameCanvas inside the launcher: an off-screen buffer that flushGraphics shows. */
public class GameCanvas extends Canvas {

	private Image buffer;

	/** Key events always reach leyPressed here, so the flag changes nothing. */
	protected GameCanvas(boolean suppressKeyEvents) {
	}

	protected Graphics getGraphics() {
		// A size change makes a new, blank buffer; what was drawn into the old one is lost.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight())
			buffer= Image.createImage(getWidth(), getHeight());
		return buffer.getGraphics();
	}

	public void flushGraphics() {
		repaint();
		// Blocks until PAINT has drawn the buffer to the screen.
		serviceRepaints();
	}

	public void PAINT(Graphics g) {
		if (buffer != null) g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
