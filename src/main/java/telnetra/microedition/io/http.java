/*
 * HttpConnection wrapper that forwards every call to a wrapped connection and writes a line about
 * it through Connector.log, tagged with a per-instance prefix. Getters query the delegate twice,
 * once to build the log line and once for the returned value, so any cost or side effect of a
 * query happens twice. Getters that cannot throw IOException wrap only the logging step in a try,
 * so a failure there is swallowed and the value is still fetched for the caller.
 */
package telnetra.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public class http implements HttpConnection {

	private HttpConnection delegate;
	/**
	 * Set once in the constructor and starts every log line, so lines from several connections can
	 * be told apart.
	 */
	private String logPrefix;
	
	/**
	 * Only this package or subclasses can construct it; a nextClientNumber of 3 at 1000 ms gives
	 * the prefix "3_http_1000".
	 */
	protected http(HttpConnection delegate, int nextClientNumber) {
		this.delegate= delegate;
		this.logPrefix= nextClientNumber+"_http_"+System.currentTimeMillis();
	}
	
	/**
	 * Getters declared with IOException log without a guard, so an exception from the logging
	 * query escapes before the value is fetched a second time.
	 */
	public int getHeaderFieldInt(String name, int def) throws IOException {
		Connector.log(logPrefix+" getHeaderFieldInt(\""+name+"\", "+def+")="+delegate.getHeaderFieldInt(name, def));
		return delegate.getHeaderFieldInt(name, def);
	}

	public int getPort() {
		try {
			Connector.log(logPrefix+" getPort()="+delegate.getPort());
		} catch (Exception e) {}
		return delegate.getPort();
	}

	public int getResponseCode() throws IOException {
		// Under the MIDP HttpConnection model this first query, made for the log, moves the
		// connection out of setup and sends the request, so the method and request properties must
		// be set before it.
		Connector.log(logPrefix+" getResponseCode()="+delegate.getResponseCode());
		return delegate.getResponseCode();
	}

	public String getFile() {
		try {
			Connector.log(logPrefix+" getFile()="+delegate.getFile());
		} catch (Exception e) {}
		return delegate.getFile();
	}

	public String getHeaderField(int n) throws IOException {
		Connector.log(logPrefix+" getHeaderField("+n+")="+delegate.getHeaderField(n));
		return delegate.getHeaderField(n);
	}

	public String getHeaderField(String name) throws IOException {
		Connector.log(logPrefix+" getHeaderField(\""+name+"\")="+delegate.getHeaderField(name));
		return delegate.getHeaderField(name);
	}

	public String getHeaderFieldKey(int n) throws IOException {
		Connector.log(logPrefix+" getHeaderFieldKey("+n+")="+delegate.getHeaderFieldKey(n));
		return delegate.getHeaderFieldKey(n);
	}

	public String getHost() {
		try {
			Connector.log(logPrefix+" getHost()="+delegate.getHost());
		} catch (Exception e) {}
		return delegate.getHost();
	}

	public String getProtocol() {
		try {
			Connector.log(logPrefix+" getProtocol()="+delegate.getProtocol());
		} catch (Exception e) {}
		return delegate.getProtocol();
	}

	public String getQuery() {
		try {
			Connector.log(logPrefix+" getQuery()="+delegate.getQuery());
		} catch (Exception e) {}
		return delegate.getQuery();
	}

	public String getRef() {
		try {
			Connector.log(logPrefix+" getRef()="+delegate.getRef());
		} catch (Exception e) {}
		return delegate.getRef();
	}

	public String getRequestMethod() {
		try {
			Connector.log(logPrefix+" getRequestMethod()="+delegate.getRequestMethod());
		} catch (Exception e) {}
		return delegate.getRequestMethod();
	}

	public String getRequestProperty(String key) {
		try {
			Connector.log(logPrefix+" getRequestProperty(\""+key+"\")="+delegate.getRequestProperty(key));
		} catch (Exception e) {}
		return delegate.getRequestProperty(key);
	}

	public String getResponseMessage() throws IOException {
		Connector.log(logPrefix+" getResponseMessage()="+delegate.getResponseMessage());
		return delegate.getResponseMessage();
	}

	public String getURL() {
		try {
			Connector.log(logPrefix+" getURL()="+delegate.getURL());
		} catch (Exception e) {}
		return delegate.getURL();
	}

	public long getDate() throws IOException {
		Connector.log(logPrefix+" getDate()="+delegate.getDate());
		return delegate.getDate();
	}

	public long getExpiration() throws IOException {
		Connector.log(logPrefix+" getExpiration()="+delegate.getExpiration());
		return delegate.getExpiration();
	}

	public long getHeaderFieldDate(String name, long def) throws IOException {
		Connector.log(logPrefix+" getHeaderFieldDate(\""+name+"\","+def+")="+delegate.getHeaderFieldDate(name, def));
		return delegate.getHeaderFieldDate(name, def);
	}

	public long getLastModified() throws IOException {
		Connector.log(logPrefix+" getLastModified()="+delegate.getLastModified());
		return delegate.getLastModified();
	}

	/**
	 * Setters log before delegating, so a call the delegate rejects still leaves a log line.
	 */
	public void setRequestMethod(String method) throws IOException {
		Connector.log(logPrefix+" setRequestMethod(\""+method+"\");");
		delegate.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		Connector.log(logPrefix+" setRequestProperty(\""+key+"\", \""+value+"\");");
		delegate.setRequestProperty(key, value);
	}

	public String getEncoding() {
		try {
			Connector.log(logPrefix+" getEncoding()="+delegate.getEncoding());
		} catch (Exception e) {}
		return delegate.getEncoding();
	}

	public String getType() {
		try {
			Connector.log(logPrefix+" getType()()="+delegate.getType());
		} catch (Exception e) {}
		return delegate.getType();
	}

	public long getLength() {
		try {
			Connector.log(logPrefix+" getLength()="+delegate.getLength());
		} catch (Exception e) {}
		return delegate.getLength();
	}

	/**
	 * Stream openers log only that a stream was opened; data passing through the returned stream
	 * is not logged.
	 */
	public DataInputStream openDataInputStream() throws IOException {
		Connector.log(logPrefix+" openDataInputStream()");
		return delegate.openDataInputStream();
	}

	public InputStream openInputStream() throws IOException {
		Connector.log(logPrefix+" openInputStream()");
		return delegate.openInputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		Connector.log(logPrefix+" openDataOutputStream()");
		return delegate.openDataOutputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		Connector.log(logPrefix+" openOutputStream()");
		return delegate.openDataOutputStream();
	}

	/**
	 * The close line is logged before the delegate closes, so it appears even when closing fails.
	 */
	public void close() throws IOException {
		Connector.log(logPrefix+" close()");
		delegate.close();
	}

}
