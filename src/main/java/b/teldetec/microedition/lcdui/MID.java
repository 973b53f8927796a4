package b.teldetec.microedition.lcdui;

import app.core.Static;

import javax.microedition.lcdui.Displayable;

import lib.MIDlet;

public abstract class MID extends MIDlet {

	public static String str;
	public static int index;
	public static Display d;
	public static MID m;
	public static lib.Display dis;
	public static Displayable dips;

	static {
		Static.regClass(0);
		cinitclone();
	}

	/**
	 * Publishes this instance for static access and starts on the bundled tone with index 0.
	 */
	public MID() {
		m = this;
		str = "/teldetec/1.mp3";
		index = 0;
		d = new Display();
		dis = lib.Display.getDisplay(this);
	}

	public static void cinitclone() {
	}

	/**
	 * After this, str, d and dis stay null until another MID is constructed.
	 */
	public static void clears() {
		str = null;
		index = 0;
		d = null;
		m = null;
		dis = null;
		dips = null;
	}

}
