package lib;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class Alert extends javax.microedition.lcdui.Alert {

	private boolean listened;

	/** Without a listener of its own, dismissing returns to the screen the alert was set over. */
	private Listener listener= new Listener() {
		public void commandAction(Command c, Displayable d) {
			if (c == DISMISS_COMMAND && !listened)
				Display.mc.dismissed(Alert.this);
			else
				super.commandAction(c, d);
		}
	};

	public Alert(String title) {
		this(title, null, null, null);
	}

	public Alert(String title, String text, Image image, javax.microedition.lcdui.AlertType type) {
		super(title, text, image, type);
		addCommand(Listener.small);
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		listened= l != null;
		listener.setCommandListener(l);
	}
}
