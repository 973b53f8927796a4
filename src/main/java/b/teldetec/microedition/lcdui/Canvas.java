/*
 * Game canvas whose key handling first reapplies the brightness held by ToneSettings, then hands
 * keys to the KeyPressed hook that subclasses override.
 */
package b.teldetec.microedition.lcdui;

import com.nokia.mid.ui.DeviceControl;

import lib.GameCanvas;

public class Canvas extends GameCanvas {

	public ToneSettings toneSettings = new ToneSettings();

	public Canvas() {
		super(false);
	}

	public Canvas(boolean gameAction) {
		super(gameAction);
	}

	public void leyPressed(int keyCode) {
		toneSettings.run();
		// '*' key opens the tone settings form
		if (keyCode == KEY_STAR) {
			MID.previous = MID.display.getCurrent();
			toneSettings.showForm();
		}
		// Code -10 only sets light 0 to level 0; any other code, '*' included, still reaches
		// KeyPressed.
		if (keyCode == -10) {
			DeviceControl.setLights(0, 0);
		} else {
			KeyPressed(keyCode);
		}
	}

	public void KeyPressed(int keyCode) {
	}
}
