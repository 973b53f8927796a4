package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A worker thread of HttpRequester. The primary worker polls the server and posts the queued
 * packets; the secondary only posts queued packets and is dropped for good when it fails. Only the
 * primary counts failures. Each message of an answer (kind byte, int length, bytes) goes to the
 * message pump, which hands it to the dispatcher of the requester's owner.
 */
final class RequestWorker extends Thread {
  volatile boolean running = true;
  private final HttpRequester owner;
  /**
   * When the request under way started, or 0 between requests.
   */
  private volatile long busySince;

  RequestWorker(HttpRequester owner) {
    this.owner = owner;
  }

  /**
   * True while a request has waited longer than the requester's timeout.
   */
  final boolean hasTimedOut() {
    long since = busySince;
    return since != 0 && System.currentTimeMillis() - since > owner.getTimeoutMs();
  }

  public final void run() {
    // Decided once at start, so the worker's role stays fixed for its whole run.
    boolean primary = HttpRequester.getPrimaryThread(owner) == this;
    long pollAt = 0;
    try {
      while (owner.isActiveThread(this) && !HttpRequester.isFailed(owner)) {
        ConnectionHost packet = null;
        synchronized (owner.monitor) {
          long wait = 0;
          // While a retry is pending, the primary posts nothing. Once the retry time has passed,
          // it clears the retry and polls.
          if (primary && HttpRequester.isPendingRetry(owner)) {
            wait = HttpRequester.getRetryAt(owner) - System.currentTimeMillis();
            if (wait <= 0) {
              HttpRequester.clearPendingRetry(owner);
            }
          } else {
            packet = owner.outbox.take();
            if (packet == null) {
              // The secondary waits with 0, which Object.wait takes as no timeout, so it sleeps
              // until a send wakes it.
              wait = primary ? pollAt - System.currentTimeMillis() : 0;
            }
          }
          // pollAt starts at 0, so the primary's first pass polls at once.
          if (packet == null && (wait > 0 || !primary)) {
            owner.monitor.wait(wait);
            // Going round again re-checks whether the worker is active and the requester has
            // failed.
            continue;
          }
        }
        try {
          exchange(packet, primary);
          // The first success after failures brings the requester back online.
          if (primary && HttpRequester.getRetryCount(owner) != 0) {
            HttpRequester.markConnected(owner);
            HttpRequester.resetRetryCount(owner);
            owner.listener.onResumed();
          }
        } catch (IOException ex) {
          // A worker that is no longer active returns without requeueing or reporting.
          if (!owner.isActiveThread(this)) {
            return;
          }
          if (packet != null) {
            // The packet goes to the end of the outbox, behind any newer packets.
            owner.outbox.add(packet);
          }
          owner.display.reportError((short) 40, HttpRequester.getBaseUrl(owner), ex);
          if (primary) {
            HttpRequester.registerFailure(owner);
          } else {
            HttpRequester.dropSecondaryThread(owner);
          }
        } catch (SecurityException ex) {
          // Marking the requester failed ends every worker's loop.
          HttpRequester.markFailed(owner);
          owner.display.reportError((short) 40, HttpRequester.getBaseUrl(owner), ex);
        }
        // Set after every pass, whether it succeeded or failed.
        pollAt = System.currentTimeMillis() + HttpRequester.getRetryDelay(owner);
      }
    } catch (InterruptedException ex) {
    }
  }

  /**
   * Posts the packet (or nothing, for a poll) and hands on the messages of the answer. Answers with
   * messages make the next poll come sooner.
   */
  private void exchange(ConnectionHost packet, boolean primary) throws IOException {
    ConnectionHost net = owner.net;
    int slot = net.openConnection(HttpRequester.getBaseUrl(owner) + HttpRequester.takeRequestId(owner));
    // Timing starts after the open returns, so a slow open does not count toward hasTimedOut.
    busySince = System.currentTimeMillis();
    try {
      net.setPostMethod(slot);
      OutputStream out = net.openOutputStream(slot);
      if (packet != null) {
        out.write(packet.getBuffer(), packet.getOffset(), packet.getLength());
      }
      // The stream is closed even when nothing was written, so a poll posts an empty body.
      out.close();
      int code = net.getResponseCode(slot);
      // Any code but 200 counts as a failure, and run requeues the packet.
      if (code != 200) {
        throw new IOException("HTTP " + code);
      }
      DataInputStream in = net.openInputStream(slot);
      int messages = 0;
      // read returns -1 only at the end of the stream. A stream that ends inside a message makes
      // readInt or readFully throw EOFException, which is an IOException.
      for (int kind; (kind = in.read()) >= 0; messages++) {
        Message message = new Message(Message.DISPATCH);
        message.peer = owner.owner;
        message.errorCode = (short) kind;
        // The length is a big-endian int of 4 bytes.
        message.data = new byte[in.readInt()];
        in.readFully(message.data);
        (primary ? owner.inputA : owner.inputB).enqueue(message);
      }
      in.close();
      HttpRequester.setFastRetry(owner, messages > 0);
    } finally {
      // Cleared in finally, so hasTimedOut is false between requests, even after a failure.
      busySince = 0;
      net.closeConnection(slot);
    }
  }
}
