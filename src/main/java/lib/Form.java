package lib;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Item;

public class Form extends javax.microedition.lcdui.Form {

	private Listener listener= new Listener();

	public Form(String title) {
		super(title);
		addCommand(Listener.menuCommand);
		// Through super: this class's own setCommandListener only feeds Listener.
		super.setCommandListener(listener);
	}

	public Form(String title, Item[] items) {
		super(title, items);
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}
}
