/*
 * Routes the shared menu command to the launcher's pause and every other command to the
 * replaceable delegate; while no delegate is set, those other commands are dropped.
 */
package lib;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class Listener implements CommandListener {

	/**
	 * Commands are compared by identity, so only this instance reaches pause().
	 */
	public static final Command menuCommand = new Command("Moka - Menu", Command.EXIT, 8);

	private CommandListener delegate;

	public void commandAction(Command c, Displayable d) {
		if (c == menuCommand)
			Display.launcher.pause();
		else if (delegate != null)
			try {
				delegate.commandAction(c, d);
			} catch (Throwable e) {
				// Delegate failures are shown to the user instead of propagating to the caller.
				Display.launcher.showError(e, delegate);
			}
	}

	public void setCommandListener(CommandListener c) {
		delegate = c;
	}
}
