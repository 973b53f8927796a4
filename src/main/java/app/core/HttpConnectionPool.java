/*
 * Keeps up to five connections in numbered slots. Callers open an HTTP or socket connection, get
 * back its slot index, and pass that index to later calls that set headers and method, open
 * streams, read the response code or close. findFreeSlot claims a slot under the lock before the
 * connection is opened. The open methods give the slot back through releaseConnection on the
 * failures they catch. When hasKinds() is true, the opening, closing and stream-opening calls
 * report their elapsed milliseconds to MetricsLog under the ids that getSupportedKinds lists.
 */
package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

import lib.Connector;

public final class HttpConnectionPool extends Widget implements ConnectionHost {
  /**
   * The slot index is the handle given to callers; null here means nothing is stored in that slot.
   */
  private final StreamConnection[] connections = new StreamConnection[5];
  private final Object lock = new Object();
  /**
   * Set as soon as findFreeSlot claims a slot, before connections holds anything, so a slot is not
   * handed out twice while its connection is still being opened.
   */
  private final boolean[] inUse = new boolean[5];
  /**
   * Receives event entries for socket failures and, when timing is enabled, for each socket
   * target.
   */
  private final ConnectionHost listener;

  public HttpConnectionPool(ConnectionHost listener, Telemetry telemetry) {
    this.listener = listener;
    attachTelemetry(telemetry);
  }

  /**
   * Close errors are swallowed, and the finally block frees the slot even when close throws, so
   * the index can be reused. Nothing happens for a slot with no stored connection.
   */
  public final void closeConnection(int slot) {
    long startedAt = System.currentTimeMillis();
    if (isOpen(slot)) {
      try {
        connections[slot].close();
      } catch (IOException ignore) {
      } finally {
        releaseConnection(slot);
      }
    }
    if (hasKinds()) {
      int durationMs = (int)(System.currentTimeMillis() - startedAt);
      MetricsLog.recordTiming(24, 25, 26, durationMs);
    }
  }

  /**
   * Throws the IOException raised by getHttpConnection, without declaring it, when the slot is
   * empty or holds a plain socket.
   */
  public final int getResponseCode(int slot) throws IOException {
    return getHttpConnection(slot).getResponseCode();
  }

  public final long getContentLength(int slot) {
    return getHttpConnection(slot).getLength();
  }

  public final int getKind() {
    return 5;
  }

  /**
   * An empty slot fails with IOException, which reaches the caller undeclared through
   * rethrowUnchecked.
   */
  public final DataInputStream openInputStream(int slot) {
    try {
      long started = System.currentTimeMillis();
      if (isOpen(slot)) {
        DataInputStream in = connections[slot].openDataInputStream();
        if (hasKinds()) {
          int durationMs = (int)(System.currentTimeMillis() - started);
          MetricsLog.recordTiming(27, 28, 29, durationMs);
        }

        return in;
      } else {
        throw new IOException("CONN_MAN");
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Claims a slot, then opens the URL for reading and writing. A result that is not an
   * HttpConnection fails the cast with ClassCastException, which the RuntimeException handler
   * catches so the slot is freed. Throws IOException when all five slots are claimed.
   */
  public final int openConnection(String url) throws IOException {
    long startedAt = System.currentTimeMillis();
    int slot = findFreeSlot();
    if (slot < 0) {
      throw new IOException("CONN_MAN");
    } else {
      try {
        this.connections[slot] = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
        return slot;
      } catch (IOException e) {
        this.releaseConnection(slot);
        throw e;
      } catch (RuntimeException e) {
        this.releaseConnection(slot);
        throw e;
      } finally {
        if (this.hasKinds()) {
          int durationMs = (int)(System.currentTimeMillis() - startedAt);
          MetricsLog.recordTiming(30, 31, 32, durationMs);
        }

      }
    }
  }

  public final OutputStream openOutputStream(int slot) {
    try {
      long started = System.currentTimeMillis();
      if (isOpen(slot)) {
        OutputStream out = connections[slot].openOutputStream();
        if (hasKinds()) {
          int durationMs = (int)(System.currentTimeMillis() - started);
          MetricsLog.recordTiming(33, 34, 35, durationMs);
        }

        return out;
      } else {
        throw new IOException("CONN_MAN");
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  public final int openSocket(String host, int port) throws IOException {
    long startedAt = System.currentTimeMillis();
    int slot = findFreeSlot();
    if (slot < 0) {
      throw new IOException("CONN_MAN");
    } else {
      StreamConnection connection;
      try {
        connection = (StreamConnection)Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
        if (connection == null) {
          // This IOException is caught by the IOException handler below, which releases the slot a
          // second time (that only rewrites null and false) and logs the failure.
          this.releaseConnection(slot);
          throw new IOException("NULL");
        }

        this.connections[slot] = connection;
        return slot;
      } catch (IllegalArgumentException e) {
        this.releaseConnection(slot);
        this.listener.logEvent((short) 5, (short) 127, e.getMessage());
        throw e;
      } catch (InterruptedIOException e) {
        this.releaseConnection(slot);
        this.listener.logEvent((short) 4, (short) 128, e.getMessage());
        throw e;
      } catch (IOException e) {
        this.releaseConnection(slot);
        this.listener.logEvent((short) 5, (short) 40, e.getMessage());
        throw e;
      } catch (SecurityException e) {
        this.releaseConnection(slot);
        throw e;
      } finally {
        if (this.hasKinds()) {
          int durationMs = (int)(System.currentTimeMillis() - startedAt);
          MetricsLog.recordTiming(36, 37, 38, durationMs);
          // Runs on success and on failure, so the attempted host and port are logged either way.
          this.listener.logEvent((short) 4, (short) 157, host + ":" + port);
        }

      }
    }
  }

  public final void setPostMethod(int slot) throws IOException {
    this.getHttpConnection(slot).setRequestMethod("POST");
  }

  public final void setHeader(int slot, String name, String value) throws IOException {
    this.getHttpConnection(slot).setRequestProperty(name, value);
  }

  /**
   * These are exactly the fifteen timing ids passed to MetricsLog by closeConnection,
   * openInputStream, openConnection, openOutputStream and openSocket.
   */
  protected final int[] getSupportedKinds() {
    return new int[]{24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
  }

  /**
   * Accepts only a stored HttpConnection, so a socket slot is rejected by the HTTP-only
   * operations.
   */
  private HttpConnection getHttpConnection(int slot) {
    try {
      if (isOpen(slot) && this.connections[slot] instanceof HttpConnection) {
        return (HttpConnection)this.connections[slot];
      } else {
        throw new IOException("CONN_MAN");
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  private void releaseConnection(int slot) {
    synchronized(this.lock) {
      this.connections[slot] = null;
      this.inUse[slot] = false;
    }
  }

  /**
   * Marks the lowest unclaimed slot inside the lock, so two threads cannot get the same index.
   * Returns -1 when every slot is claimed.
   */
  private int findFreeSlot() {
    int result;
    synchronized(this.lock) {
      int slot = -1;
      int i = 0;

      while(i < this.inUse.length && slot < 0) {
        if (!this.inUse[i]) {
          this.inUse[i] = true;
          slot = i;
        }

        ++i;
      }

      result = slot;
    }

    return result;
  }

  /**
   * The range check comes first, so a negative or too-large slot reports closed instead of
   * indexing out of bounds.
   */
  private boolean isOpen(int slot) {
    return slot >= 0 && slot < this.connections.length && this.connections[slot] != null;
  }

  /**
   * Throws the given Throwable unchanged. T is inferred as an unchecked type at each call site, so
   * a checked IOException passes through methods that do not declare it. The return type exists
   * only so callers can write throw.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
