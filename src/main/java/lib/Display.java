package lib;

import javax.microedition.lcdui.Displayable;

/** MIDP's Display for a hosted MIDlet: its screens are shown through the launcher. */
public class Display {

	public static Launcher launcher;
	/**
	 * One shared Display; getDisplay ignores which MIDlet asks.
	 */
	private static Display display= new Display();

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	public void setCurrent(Displayable d) {
		// With no next, an alert returns to the screen it was set over.
		launcher.show(d, null);
	}

	public void setCurrent(javax.microedition.lcdui.Alert alert, Displayable next) {
		launcher.show(alert, next);
	}

	public Displayable getCurrent() {
		return launcher.hosted();
	}

	public boolean vibrate(int duration) {
		return launcher.display().vibrate(duration);
	}
}
