package lib;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MIDP's Canvas inside the launcher: subclasses paint in PAINT and take keys in leyPressed and
 * leyReleased. The capture key writes a PNG of the screen under savepath instead.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	public static String savepath= "file:///e/screenshots/";
	/** Deflate level of the PNG. */
	public static int savelevel= 6;
	/** Milliseconds the capture waits before it starts. */
	public static int capturedelay= 100;
	public static int capturekey= KEY_POUND;
	public boolean capturing;

	private Listener listener= new Listener();

	protected Canvas() {
		addCommand(Listener.menuCommand);
		// Through super: this class's setCommandListener only passes the listener on to Listener.
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

	/**
	 * Final, so subclasses draw in PAINT, which the capture also calls to paint into an image.
	 */
	protected final void paint(Graphics g) {
		PAINT(g);
	}

	public abstract void PAINT(Graphics g);

	public void leyPressed(int keyCode) {
	}

	public void leyReleased(int keyCode) {
	}

	public void leyRepeated(int keyCode) {
	}

	protected final void keyPressed(int keyCode) {
		// The capture key never reaches leyPressed, leyReleased or leyRepeated.
		if (keyCode != capturekey) {
			leyPressed(keyCode);
		} else if (!capturing) {
			capturing= true;
			Image screen= Image.createImage(getWidth(), getHeight());
			// Painted into an image on this thread, so the saver thread gets a fixed picture.
			PAINT(screen.getGraphics());
			new ScreenshotSaver(screen, this, keyCode).start();
		}
	}

	protected final void keyReleased(int keyCode) {
		if (keyCode != capturekey) leyReleased(keyCode);
	}

	protected final void keyRepeated(int keyCode) {
		if (keyCode != capturekey) leyRepeated(keyCode);
	}
}
