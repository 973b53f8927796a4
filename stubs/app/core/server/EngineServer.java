/*
 * Stand-in for the engine app's server, which is not rebuilt: a plain HTTP server on loopback.
 * Each request of HttpRequester's workers is a POST whose body is empty (a poll) or one message
 * (kind byte, then ints); it prints the request and answers with the messages queued for the
 * client, each as kind byte, int length and its ints. Messages are queued by queue() or, when run
 * from the command line, by stdin lines of ints: kind first, then the payload, e.g. "81 1 2 1 5"
 * (telemetry SET of kinds 1 and 5) and "81 2" (telemetry SEND).
 * Usage: EngineServer <address> <port>
 */
package app.core.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class EngineServer {
  private final HttpServer server;
  private ByteArrayOutputStream pending = new ByteArrayOutputStream();
  /** The printed line of each request, in order. */
  public final List<String> requests = new ArrayList<String>();

  public EngineServer(String address, int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(address, port), 0);
    server.createContext("/", this::answer);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Queues a message for the next answer. */
  public synchronized void queue(int kind, int... ints) throws IOException {
    DataOutputStream out = new DataOutputStream(pending);
    out.writeByte(kind);
    out.writeInt(ints.length * 4);
    for (int value : ints) out.writeInt(value);
  }

  private void answer(HttpExchange exchange) throws IOException {
    DataInputStream in = new DataInputStream(exchange.getRequestBody());
    StringBuilder line = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    int kind = in.read();
    if (kind < 0) {
      line.append(" poll");
    } else {
      line.append(" kind ").append(kind).append(":");
      byte[] rest = in.readAllBytes();
      DataInputStream ints = new DataInputStream(new java.io.ByteArrayInputStream(rest));
      for (int i = 0; i + 4 <= rest.length; i += 4) line.append(' ').append(ints.readInt());
    }
    byte[] body;
    synchronized (this) {
      requests.add(line.toString());
      body = pending.toByteArray();
      pending = new ByteArrayOutputStream();
    }
    System.out.println(line);
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  public static void main(String[] args) throws IOException {
    EngineServer server = new EngineServer(args[0], Integer.parseInt(args[1]));
    System.out.println("engine server on " + args[0] + ":" + server.port());
    BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
    for (String text; (text = lines.readLine()) != null;) {
      StringTokenizer tokens = new StringTokenizer(text);
      if (!tokens.hasMoreTokens()) continue;
      int kind = Integer.parseInt(tokens.nextToken());
      int[] ints = new int[tokens.countTokens()];
      for (int i = 0; i < ints.length; i++) ints[i] = Integer.parseInt(tokens.nextToken());
      server.queue(kind, ints);
    }
  }
}
