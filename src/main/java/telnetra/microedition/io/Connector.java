package telnetra.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

/**
 * Opens through MIDP's Connector and wraps HTTP and socket connections in the http and socket
 * loggers, numbering the clients in the order they are opened.
 */
public class Connector {

	/**
	 * Counts wrapped clients only, so the first is 1; other connection types leave it unchanged.
	 */
	private static int nextClientNumber;

	public static void log(String line) {
		System.out.println(line);
	}

	/**
	 * Logs the call before opening, so a failing open still leaves its line.
	 */
	public static Connection open(String url) throws IOException {
		log("open(\"" + url + "\")");
		return wrap(javax.microedition.io.Connector.open(url));
	}

	public static Connection open(String url, int mode) throws IOException {
		log("open(\"" + url + "\", " + mode + ")");
		return wrap(javax.microedition.io.Connector.open(url, mode));
	}

	public static Connection open(String url, int mode, boolean timeouts) throws IOException {
		log("open(\"" + url + "\", " + mode + ", " + timeouts + ")");
		return wrap(javax.microedition.io.Connector.open(url, mode, timeouts));
	}

	/**
	 * The stream openers are logged but not wrapped, and take no client number.
	 */
	public static DataInputStream openDataInputStream(String url) throws IOException {
		log("openDataInputStream(\"" + url + "\")");
		return javax.microedition.io.Connector.openDataInputStream(url);
	}

	public static DataOutputStream openDataOutputStream(String url) throws IOException {
		log("openDataOutputStream(\"" + url + "\")");
		return javax.microedition.io.Connector.openDataOutputStream(url);
	}

	public static InputStream openInputStream(String url) throws IOException {
		log("openInputStream(\"" + url + "\")");
		return javax.microedition.io.Connector.openInputStream(url);
	}

	public static OutputStream openOutputStream(String url) throws IOException {
		log("openOutputStream(\"" + url + "\")");
		return javax.microedition.io.Connector.openOutputStream(url);
	}

	/**
	 * Synchronized so two threads opening at once never get the same number. An HttpConnection is
	 * checked first; any other type comes back as opened.
	 */
	private static synchronized Connection wrap(Connection c) {
		if (c instanceof HttpConnection) return new http((HttpConnection) c, ++nextClientNumber);
		if (c instanceof SocketConnection) return new socket((SocketConnection) c, ++nextClientNumber);
		return c;
	}
}
