/*
 * Text box that always carries the menu command and keeps its own Listener installed;
 * setCommandListener only swaps that Listener's delegate.
 */
package lib;

import javax.microedition.lcdui.CommandListener;

public class TextBox extends javax.microedition.lcdui.TextBox {

	private Listener listener;

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
		addCommand(Listener.menuCommand);
		listener = new Listener();
		super.setCommandListener(listener);
	}
}
