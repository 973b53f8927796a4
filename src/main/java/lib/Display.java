package lib;

import javax.microedition.lcdui.Displayable;

/** MIDP's Display for a hosted MIDlet: its screens are shown through the launcher. */
public class Display {

	public static Launcher mc;
	private static Display display= new Display();

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	public void setCurrent(Displayable d) {
		mc.show(d, null);
	}

	public void setCurrent(javax.microedition.lcdui.Alert alert, Displayable next) {
		mc.show(alert, next);
	}

	public Displayable getCurrent() {
		return mc.hosted();
	}

	public boolean vibrate(int duration) {
		return mc.display().vibrate(duration);
	}
}
