/*
 * SocketConnection wrapper that forwards each call to a wrapped socket and logs it through
 * Connector.log with a per-instance prefix. Every method here declares IOException, so none guards
 * its logging, and each getter asks the delegate twice, once for the log line and once for the
 * result.
 */
package telnetra.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public class socket implements SocketConnection {
	
	private SocketConnection delegate;
	private String logPrefix;

	/**
	 * Package-private, so only code in this package can wrap a socket; a nextClientNumber of 2 at
	 * 500 ms gives the prefix "2_socket_500".
	 */
	socket(SocketConnection delegate, int nextClientNumber) {
		this.delegate= delegate;
		this.logPrefix= nextClientNumber+"_socket_"+System.currentTimeMillis();
	}
	
	public int getLocalPort() throws IOException {
		Connector.log(logPrefix+" getLocalPort()="+delegate.getLocalPort());
		return delegate.getLocalPort();
	}

	public int getPort() throws IOException {
		Connector.log(logPrefix+" getPort()="+delegate.getPort());
		return delegate.getPort();
	}

	public int getSocketOption(byte option) throws IOException {
		Connector.log(logPrefix+" getSocketOption("+option+")="+delegate.getSocketOption(option));
		return delegate.getSocketOption(option);
	}

	public String getAddress() throws IOException {
		Connector.log(logPrefix+" getAddress()="+delegate.getAddress());
		return delegate.getAddress();
	}

	public String getLocalAddress() throws IOException {
		Connector.log(logPrefix+" getLocalAddress()="+delegate.getLocalAddress());
		return delegate.getLocalAddress();
	}

	/**
	 * The char ',' joins an already started string, so option 2 with value 1 logs
	 * "setSocketOption(2,1)".
	 */
	public void setSocketOption(byte option, int value) throws IOException {
		Connector.log(logPrefix+" setSocketOption("+option+','+value+")");
		delegate.setSocketOption(option, value);
	}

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
	 * Logged before the delegate closes, so the line appears even if closing throws.
	 */
	public void close() throws IOException {
		Connector.log(logPrefix+" close()");
		delegate.close();
	}

}
