package app.core;

import b.teldetec.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Graphics;

import lib.Display;

/**
 * The engine's canvas, made by BaseMidlet.createCanvas: it paints the View and hands keys and
 * pointer events to the MessagePump. recordTiming adds a timing to the running engine's Telemetry.
 */
public final class MetricsLog extends Canvas implements ConnectionHost {
  /**
   * Set by Engine while it runs.
   */
  static Telemetry telemetry;
  private final ConnectionHost touch;
  private final ConnectionHost keys;
  private final Display display;
  View view;

  /**
   * The first two are BaseMidlet's listeners, which the canvas does not call.
   */
  public MetricsLog(ConnectionHost alternate, ConnectionHost callbacks, ConnectionHost touch, Display display, ConnectionHost keys) {
    this.touch = touch;
    this.display = display;
    this.keys = keys;
  }

  static void recordTiming(int count, int average, int max, int durationMs) {
    // Read once, so a concurrent clears cannot null it between the check and the call.
    Telemetry t = telemetry;
    if (t != null) {
      // When no engine runs, the timing is dropped.
      t.recordSpan(count, average, max, durationMs);
    }
  }

  final void show() {
    // Makes this canvas the current screen of the display.
    display.setCurrent(this);
  }

  public final void PAINT(Graphics g) {
    // The view is set after the canvas is made, so an early paint draws nothing.
    if (view != null) {
      view.paint(g, getWidth(), getHeight());
    }
  }

  public final void KeyPressed(int keyCode) {
    keys.KeyPressed(keyCode);
  }

  /**
   * Canvas's keyRepeated is final in the launcher, so the repeat goes to the pump by its own type.
   */
  public final void leyRepeated(int keyCode) {
    ((MessagePump) keys).keyRepeated(keyCode);
  }

  public final void leyReleased(int keyCode) {
    // A release clears the held key without naming which key it was.
    keys.clearHeldKey();
  }

  public final void pointerPressed(int x, int y) {
    touch.pointerPressed(x, y);
  }

  public final void pointerDragged(int x, int y) {
    touch.pointerDragged(x, y);
  }

  public final void pointerReleased(int x, int y) {
    touch.pointerReleased(x, y);
  }

  public final void showNotify() {
    keys.showNotify();
  }

  public final void hideNotify() {
    keys.hideNotify();
  }
}
