package b.teldetec.microedition.lcdui;

import app.core.Static;

import javax.microedition.lcdui.Displayable;

import lib.MIDlet;

public abstract class MID extends MIDlet {

	public static String tonePath;
	public static int toneIndex;
	public static Display toneDisplay;
	public static MID midlet;
	public static lib.Display display;
	public static Displayable previous;

	static {
		Static.regClass(0);
		cinitclone();
	}

	/**
	 * Publishes this instance for static access and starts on the bundled tone with toneIndex 0.
	 */
	public MID() {
		midlet = this;
		tonePath = "/teldetec/1.mp3";
		toneIndex = 0;
		toneDisplay = new Display();
		display = lib.Display.getDisplay(this);
	}

	public static void cinitclone() {
	}

	/**
	 * After this, tonePath, toneDisplay and display stay null until another MID is constructed.
	 */
	public static void clears() {
		tonePath = null;
		toneIndex = 0;
		toneDisplay = null;
		midlet = null;
		display = null;
		previous = null;
	}

}
