package lib;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ui.CommandManager;

/** Boots MicroEmulator's headless device once per JVM with the launcher, and drives it. */
public class Emulator {

	/**
	 * Synchronized so two callers cannot boot the device twice.
	 */
	public static synchronized Launcher start() throws Exception {
		if (Display.launcher == null) {
			// Set before MicroEmulator starts, since AWT reads it when it first initialises.
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "lib.Launcher"});
			// Returns only once the launcher exists and has put a screen up.
			waitFor(() -> Display.launcher != null && current() != null);
		}
		return Display.launcher;
	}

	/** Stops the running MIDlet as the launcher does and brings the list back. */
	public static void leave() throws Exception {
		Launcher launcher= start();
		// Destroy, then pause; the list must be current before anyone touches it.
		launcher.destroyApp(true);
		launcher.pause();
		waitFor(() -> current() instanceof List);
	}

	/** Starts the MIDlet listed under name, after stopping the one running. */
	public static void launch(String name) throws Exception {
		leave();
		Launcher launcher= start();
		List list= (List) current();
		for (int i= 0; i < list.size(); i++)
			if (list.getString(i).equals(name)) {
				launcher.choose(i);
				return;
			}
		// The name must match a list entry exactly.
		throw new IllegalArgumentException(name);
	}

	public static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(Display.launcher).getDisplayAccess();
	}

	public static Displayable current() {
		// Null until the launcher has booted or while it has no display access.
		return Display.launcher == null || access() == null ? null : access().getCurrent();
	}

	public static void key(int keyCode) {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
	}

	/** Runs the command of the current screen whose label is label, as a user's choice would. */
	public static void command(String label) throws Exception {
		Displayable d= current();
		// getCommands is not public, so it is reached by reflection.
		Method m= Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands= (Vector) m.invoke(d);
		for (int i= 0; i < commands.size(); i++) {
			Command c= (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				access().commandAction(c, d);
				return;
			}
		}
		throw new IllegalArgumentException(label + " not on " + d);
	}

	/** Chooses the command from the phone's "Menu" list: on the event thread, the host puts the screen back, then runs it. */
	public static void menuCommand(String label) throws Exception {
		Displayable d= current();
		CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
		// Waits for the menu list to replace d before casting it.
		waitFor(() -> current() != d);
		List menu= (List) current();
		for (int i= 0; i < menu.size(); i++)
			if (menu.getString(i).equals(label)) {
				menu.setSelectedIndex(i, true);
				Display.launcher.display().callSerially(() -> access().commandAction(List.SELECT_COMMAND, menu));
				return;
			}
		throw new IllegalArgumentException(label + " not in the menu of " + d);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition c) throws Exception {
		waitFor(10000, c);
	}

	public static void waitFor(long ms, Condition c) throws Exception {
		long end= System.currentTimeMillis() + ms;
		while (!c.holds()) {
			// The condition is checked at least once, then every 20 ms until the deadline.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
