/*
 * Static connector facade: every open method first rewrites its URL through the shared UrlMap,
 * then passes it with any mode and timeout flag to telnetra.microedition.io.Connector. resolveUrl
 * is the only reader of the map, so entries put into UrlMap apply to every later open through this
 * class.
 */
package lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;

public class Connector {

	/**
	 * Mode values are forwarded unchanged by the two- and three-argument open overloads.
	 */
	public static final int	READ=1;
	public static final int WRITE=2;
	public static final int READ_WRITE=3;
	
	/**
	 * Keys and values must be Strings, because resolveUrl casts both; an empty map leaves every
	 * URL unchanged.
	 */
	public static final Hashtable UrlMap = new Hashtable();

	public static DataInputStream openDataInputStream(String url) throws IOException {
		return telnetra.microedition.io.Connector.openDataInputStream(resolveUrl(url));
	}

	public static DataOutputStream openDataOutputStream(String url) throws IOException {
		return telnetra.microedition.io.Connector.openDataOutputStream(resolveUrl(url));
	}

	public static InputStream openInputStream(String url) throws IOException {
		return telnetra.microedition.io.Connector.openInputStream(resolveUrl(url));
	}

	public static OutputStream openOutputStream(String url) throws IOException {
		return telnetra.microedition.io.Connector.openOutputStream(resolveUrl(url));
	}

	public static Connection open(String url) throws IOException {
		return telnetra.microedition.io.Connector.open(resolveUrl(url));
	}

	public static Connection open(String url, int mode) throws IOException {
		return telnetra.microedition.io.Connector.open(resolveUrl(url), mode);
	}

	public static Connection open(String url, int mode, boolean timeouts) throws IOException {
		return telnetra.microedition.io.Connector.open(resolveUrl(url), mode, timeouts);
	}

	// Maps a URL through UrlMap; keys ending in "*" match by prefix, keys of the form "*part*" match a contained part.
	private static String resolveUrl(String originalUrl) {
		if (!UrlMap.isEmpty()) {
			// An exact key match wins before any wildcard key is tried.
			if (UrlMap.containsKey(originalUrl)) {
				return (String) UrlMap.get(originalUrl);
			}

			// Hashtable enumeration order is unspecified, so when several wildcard keys match,
			// which one applies is not defined.
			Enumeration keys = UrlMap.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String pattern;
				
				if (key.length() > 1 && key.endsWith("*")) {
					if ((pattern = key.substring(0, key.length() - 1)).startsWith("*")) {
						String part = pattern.substring(1, pattern.length());
						int index;
						if ((index = originalUrl.indexOf(part)) >= 0) {
							String target;
							if ((target = (String) UrlMap.get(key)).startsWith("*")) {
								target = originalUrl.substring(0, index) + target.substring(1);
							}
							if (target.endsWith("*")) {
								target = target.substring(0, target.length() - 1) + originalUrl.substring(index + part.length());
							}
							return target;
						}
					} else if (originalUrl.startsWith(pattern)) {
						String target = (String) UrlMap.get(key);
						return target.endsWith("*") ? target.substring(0, target.length() - 1) + originalUrl.substring(pattern.length()) : target;
					}
				}
			}
		}
		return originalUrl;
	}
}
