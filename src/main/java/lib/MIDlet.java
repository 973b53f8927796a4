package lib;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * A MIDlet hosted by the launcher (Display.launcher). The launcher calls the three life-cycle methods;
 * the rest is handed on to it.
 */
public abstract class MIDlet {

	/** The launcher line's arguments of the MIDlet being made, read by its constructor. */
	public static String pendingArguments;
	public Stack stack;
	private String arguments;

	protected MIDlet() {
		// Read once at construction, so pendingArguments must be set before the instance is made.
		arguments= pendingArguments;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/** Arguments are "key=value" pairs split by ';'; a key not there is the launcher's property. */
	public final String getAppProperty(String key) {
		if (arguments != null) {
			int start= 0;
			while (start < arguments.length()) {
				int end= arguments.indexOf(';', start);
				if (end < 0) end= arguments.length();
				int eq= arguments.indexOf('=', start);
				// The key must be non-empty, and the '=' must fall inside this entry. In "a;b=2",
				// the '=' found from "a" lies past its end, so "a" is skipped and b gives "2".
				if (eq > start && eq < end && arguments.substring(start, eq).trim().equals(key))
					return arguments.substring(eq + 1, end).trim();
				start= end + 1;
			}
		}
		// Keys not in the arguments fall through to the launcher's own properties.
		return Display.launcher.getAppProperty(key);
	}

	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		return Display.launcher.platformRequest(url);
	}

	public final void notifyDestroyed() {
		// The launcher ignores this unless the caller is the MIDlet it runs.
		Display.launcher.destroyed(this);
	}
}
