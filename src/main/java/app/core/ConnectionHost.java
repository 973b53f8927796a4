package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The one type through which the engine's parts call each other. Each method has a body that does
 * nothing (or returns an empty value), so a part writes only the methods it serves.
 */
public interface ConnectionHost {

  // BaseMidlet: the platform, resources and record stores
  default String readProperty(String key) { return null; }
  /**
   * Engine passes itself for both roles.
   */
  default void setListeners(ConnectionHost primary, ConnectionHost secondary) {}
  default ConnectionHost createCanvas(ConnectionHost touch, ConnectionHost keys) { return null; }
  default ConnectionHost newHandler(Telemetry context) { return null; }
  /**
   * Null means no record was found, and Engine.start then keeps its default settings.
   */
  default byte[] readRecord(String storeName) { return null; }
  default boolean writeRecord(String storeName, ConnectionHost source) { return false; }
  /**
   * Engine calls this with the connection's online flag.
   */
  default void onToggle(boolean enabled) {}
  default void onHide() {}
  default void onDialResult(boolean dialed, boolean exit, Exception error) {}
  default void onUrlOpened(boolean launched, boolean exit, Exception error) {}
  /**
   * RangeDecoder gets its chunk buffer through this. The default is a new array of size bytes.
   */
  default byte[] allocateBytes(int size) { return new byte[size]; }

  // Reports, and the levels that decide which of them are kept
  default int getLogLevel() { return 0; }
  default int getReportLevel() { return 0; }
  default void reportError(short code, String text, Throwable error) {}
  default void reportCode(short level, short code) {}
  default void reportCodeText(short level, short code, String text) {}
  default void reportCodeTime(short level, short code, String text, long time) {}
  default void logEvent(short level, short code, String text) {}

  // Input from the canvas to the MessagePump, and from the pump to the View's items
  default void KeyPressed(int keyCode) {}
  default void clearHeldKey() {}
  default void pointerPressed(int x, int y) {}
  default void pointerDragged(int x, int y) {}
  default void pointerReleased(int x, int y) {}
  default void showNotify() {}
  default void hideNotify() {}
  /**
   * RequestWorker hands each message of an answer here, on the worker's own thread.
   */
  default void enqueue(Message message) {}
  default void onIdle(int seq) {}
  default void onWake() {}
  default void press(int x, int y) {}
  default void advance(long frameTime) {}

  // What the MessagePump hands on to its screen, renderer and notice sinks
  default void sendEnable() {}
  default void sendDisable() {}
  default void sendSuspend() {}
  default void sendRepaint() {}
  default void sendFocus(boolean flag, boolean active) {}
  default void sendTick() {}
  default void sendLayout() {}
  default void sendReset() {}
  default void sendSync() {}
  default void setTarget(int index, ConnectionHost listener) {}
  default void showScreen(int value, boolean flag, String text, int index, byte[] data) {}
  default void prepareScreen() {}
  default void sendBytes(long time, byte[] data, int parser, byte flag) {}
  default void sendTimed(long time, int priority, byte flag) {}
  default void sendTimedPaused(long time, int priority, byte flag) {}
  default void sendTimedAlt(long time, int kind, byte flag) {}
  default void sendByte(int kind, byte value) {}
  default void sendRegion(int x, int y, int columns, short resultCode, short previous, int delta) {}
  default void sendStrings(String[] strings) {}
  default void sendNamedTime(String name, long time) {}
  default void presentAlert(String text) {}
  default void presentOptions(String text) {}
  default void presentTitled(int value, int index, String text) {}
  default int[] getSize(byte[] data) { return null; }
  default Cache getCache() { return null; }

  // HttpRequester: its listener, its timer and its connection pool
  default void onNetworkReady() {}
  default void onPaused() {}
  default void onResumed() {}
  default void onStateChanged(boolean online, boolean paused) {}
  default void onTimer(int tag) {}
  /**
   * The default throws, with the url as the message. A part without a pool therefore fails each
   * request with an IOException, which RequestWorker reports.
   */
  default int openConnection(String url) throws IOException { throw new IOException(url); }
  default void setPostMethod(int slot) throws IOException {}
  default OutputStream openOutputStream(int slot) { return null; }
  /**
   * -1 is never 200, so RequestWorker treats the answer as failed.
   */
  default int getResponseCode(int slot) throws IOException { return -1; }
  default DataInputStream openInputStream(int slot) { return null; }
  /**
   * RequestWorker calls this in a finally block, so it runs after a failed request as well.
   */
  default void closeConnection(int slot) {}

  // Server messages: their bytes, their sender and the handler of each kind
  default int readInt() { return 0; }
  default void writeInt(int value) {}
  default byte[] getBuffer() { return null; }
  /**
   * Packet keeps this default of 0, so a packet's bytes start at index 0 of getBuffer.
   */
  default int getOffset() { return 0; }
  default int getLength() { return 0; }
  /**
   * Engine writes kind as the first byte of packet.
   */
  default void beginMessage(byte kind, ConnectionHost packet) {}
  default ConnectionHost getSender() { return null; }
  /**
   * HttpRequester queues the packet and wakes a worker to post it.
   */
  default void send(ConnectionHost packet) {}
  default ConnectionHost getDispatcher() { return null; }
  /**
   * Registry picks the handler by kind alone; flag and sub are not passed on.
   */
  default void dispatch(short kind, Packet packet, byte flag, short sub) {}
  /**
   * Registry calls this with a kind that the handler listed.
   */
  default void receive(int kind, ConnectionHost packet) {}
}
