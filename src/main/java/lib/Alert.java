package lib;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class Alert extends javax.microedition.lcdui.Alert {

	private boolean listened;

	/**
	 * The menu command takes the place of MIDP's dismiss command, so done stands for it, first in
	 * line as the timeout expects. Without a listener of its own, it returns to the screen the alert
	 * was set over.
	 */
	private Command done= new Command("OK", Command.OK, 1);
	private Listener listener= new Listener() {
		public void commandAction(Command c, Displayable d) {
			// Other commands go to the hosted listener. Done becomes DISMISS_COMMAND only when a
			// listener was set; otherwise the launcher takes the alert down.
			if (c != done)
				super.commandAction(c, d);
			else if (listened)
				super.commandAction(DISMISS_COMMAND, d);
			else
				Display.launcher.dismissed(Alert.this);
		}
	};

	public Alert(String title) {
		this(title, null, null, null);
	}

	public Alert(String title, String text, Image image, javax.microedition.lcdui.AlertType type) {
		super(title, text, image, type);
		addCommand(done);
		addCommand(Listener.menuCommand);
		// Through super, because this class's own setCommandListener only hands the listener to
		// Listener.
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		// Passing null goes back to the launcher's own dismissal.
		listened= l != null;
		listener.setCommandListener(l);
	}
}
