package lib;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import MrAn.MidletInfo;

/**
 * The program's MIDlet: lists the MIDlets of /MrAn/midlets (one MidletInfo line each), starts the
 * chosen one inside itself and comes back to the list on "Moka - Menu" or when it is destroyed.
 */
public class Launcher extends MIDlet implements CommandListener {

	private javax.microedition.lcdui.Display display;
	private List list;
	private Vector infos= new Vector();
	private Command exit= new Command("Thoát", Command.EXIT, 1);
	private MidletInfo runningInfo;
	private lib.MIDlet running;
	private Displayable hosted, afterAlert;
	private boolean paused;

	public Launcher() {
		// Set in the constructor so lib.Display and lib.MIDlet can reach the launcher before
		// startApp.
		Display.launcher= this;
	}

	protected void startApp() {
		// The list is built only on the first start. On later starts it is shown only when nothing
		// runs or the running MIDlet is paused.
		if (list == null) {
			display= javax.microedition.lcdui.Display.getDisplay(this);
			list= new List("Moka", List.IMPLICIT);
			list.addCommand(exit);
			list.setCommandListener(this);
			// Shown before the file is read, so an alert from a bad line has the list to go back
			// to.
			display.setCurrent(list);
			String[] lines= readLines("/MrAn/midlets");
			for (int i= 0; i < lines.length; i++) {
				try {
					MidletInfo info= MidletInfo.getInstance(lines[i]);
					infos.addElement(info);
					list.append(info.name, info.icon);
				} catch (RuntimeException e) {
					// A bad line is reported and skipped; the other lines still load.
					showError(e, lines[i]);
				}
			}
		} else if (running == null || paused) {
			display.setCurrent(list);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		stop();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exit) {
			stop();
			notifyDestroyed();
		} else if (c == List.SELECT_COMMAND) {
			choose(list.getSelectedIndex());
		}
	}

	/** Starts the MIDlet at index i of the list, or resumes it when it is the one running. */
	public void choose(int i) {
		MidletInfo info= (MidletInfo) infos.elementAt(i);
		try {
			// Resuming takes the running mark off the icon and shows the last hosted screen, or
			// the list if none was set.
			if (info == runningInfo) {
				paused= false;
				list.set(i, info.name, info.icon);
				display.setCurrent(hosted != null ? hosted : list);
				running.startApp();
				return;
			}
			// The MIDlet running now is destroyed first, so only one runs at a time.
			stop();
			lib.MIDlet app= info.newInstance();
			// With no instance, nothing runs, and the one stopped above stays stopped.
			if (app == null) return;
			running= app;
			runningInfo= info;
			app.startApp();
		} catch (Throwable t) {
			// Throwable, so an Error from hosted code is shown instead of ending the launcher.
			showError(t, info.classname);
		}
	}

	/** The "Moka - Menu" command: the list comes back with the running MIDlet marked. */
	public void pause() {
		// pauseApp runs once per pause; the list is shown either way.
		if (running != null && !paused) {
			paused= true;
			int i= infos.indexOf(runningInfo);
			list.set(i, runningInfo.name, MidletInfo.runimg(runningInfo.icon));
			try {
				running.pauseApp();
			} catch (Throwable t) {
				showError(t, runningInfo.classname);
			}
		}
		display.setCurrent(list);
	}

	public void showError(Throwable t, Object where) {
		t.printStackTrace();
		final javax.microedition.lcdui.Alert alert= new javax.microedition.lcdui.Alert("Lỗi", where + "\n" + t, null, AlertType.ERROR);
		alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);
		// Behind the screen changes already queued (the host menu's return, the list at start-up),
		// so the alert shows over the screen they leave.
		display.callSerially(new Runnable() {
			public void run() {
				Displayable next= display.getCurrent();
				// The list stands in when nothing is shown, and when an alert is showing, so an
				// alert is never set to return to another alert.
				if (next == null || next instanceof javax.microedition.lcdui.Alert) next= list;
				display.setCurrent(alert, next);
			}
		});
	}

	/** A hosted MIDlet's notifyDestroyed. */
	void destroyed(lib.MIDlet app) {
		// A call from a MIDlet that no longer runs is ignored, so a second notifyDestroyed does
		// nothing.
		if (app != running) return;
		list.set(infos.indexOf(runningInfo), runningInfo.name, runningInfo.icon);
		runningInfo.destroy(app);
		running= null;
		runningInfo= null;
		hosted= null;
		paused= false;
		display.setCurrent(list);
	}

	/**
	 * Shows a hosted screen; an alert goes back to next, or to the screen it was set over. The screen
	 * shown already is not set again: MicroEmulator's form would lose its focus and fail on a key.
	 */
	void show(Displayable d, Displayable next) {
		// Taken before hosted changes, so with no next the alert goes back to the screen it
		// covered.
		if (d instanceof javax.microedition.lcdui.Alert) afterAlert= next != null ? next : hosted;
		boolean shown= d == hosted;
		hosted= d;
		// While paused only hosted is recorded; choose shows it again on resume.
		if (!paused && !shown) display.setCurrent(d);
	}

	void dismissed(javax.microedition.lcdui.Alert alert) {
		// Only the alert still on top sends the screen back; one already replaced does nothing.
		if (hosted == alert) show(afterAlert, null);
	}

	Displayable hosted() {
		return hosted;
	}

	javax.microedition.lcdui.Display display() {
		return display;
	}

	private void stop() {
		if (running == null) return;
		lib.MIDlet app= running;
		try {
			// A failing destroyApp is only logged, so the launcher still releases the MIDlet.
			app.destroyApp(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		destroyed(app);
	}

	private String[] readLines(String name) {
		Vector lines= new Vector();
		try {
			InputStream in= getClass().getResourceAsStream(name);
			java.io.ByteArrayOutputStream bytes= new java.io.ByteArrayOutputStream();
			// The whole file is read before decoding, so UTF-8 characters are never split.
			for (int b; (b= in.read()) >= 0;) bytes.write(b);
			in.close();
			String text= new String(bytes.toByteArray(), "UTF-8");
			// Lines that are blank after trim are skipped; trim also drops a trailing carriage
			// return.
			for (int start= 0, end; start < text.length(); start= end + 1) {
				end= text.indexOf('\n', start);
				if (end < 0) end= text.length();
				String line= text.substring(start, end).trim();
				if (line.length() > 0) lines.addElement(line);
			}
		} catch (Exception e) {
			// A missing resource ends up here too, and then no lines are returned.
			showError(e, name);
		}
		String[] result= new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
