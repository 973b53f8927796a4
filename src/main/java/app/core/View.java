package app.core;

import javax.microedition.lcdui.Graphics;

/**
 * What the engine's canvas shows: the connection state and the last input that the MessagePump
 * handed over. The pump calls it on its own thread; update repaints the canvas after a change.
 */
public final class View {
  private final MetricsLog canvas;
  /**
   * Items that advance on the pump's idle passes while animating is set; the engine adds none.
   */
  final MessageQueue animations = new MessageQueue();
  boolean animating;
  long pressTime;
  int pressX;
  int pressY;
  int lastPointerY;
  boolean dragging;
  int dragDistance;
  ConnectionHost pressedItem;
  boolean active = true;
  /**
   * Volatile because the pump thread writes these while the canvas paints them.
   */
  volatile String status = "";
  volatile String input = "";
  private volatile boolean dirty = true;

  View(MetricsLog canvas) {
    this.canvas = canvas;
  }

  /**
   * Animations start at index 0 of the queue.
   */
  final int firstAnimation() {
    return 0;
  }

  final ConnectionHost getAnimation(int index) {
    return (ConnectionHost) animations.get(index);
  }

  final long getFrameTime() {
    return System.currentTimeMillis();
  }

  /**
   * The item under y; the engine's screen has no items.
   */
  final ConnectionHost findItem(int y) {
    return null;
  }

  final void onKeyPressed(int keyCode) {
    show("key " + keyCode);
  }

  final void onKeyRepeated(int keyCode) {
    show("repeat " + keyCode);
  }

  final void pointerDragged(int x, int y) {
    dragging = true;
    // Counts vertical travel only, both ways: y from 10 to 25 and back to 20 adds 15 then 5, so
    // 20.
    dragDistance += Math.abs(y - lastPointerY);
    lastPointerY = y;
    show("drag " + x + "," + y);
  }

  final void pointerReleased(int x, int y) {
    pressedItem = null;
    show("release " + x + "," + y + " from " + pressX + "," + pressY);
    // Cleared after show, so a drag counts as ongoing until the release is recorded.
    dragging = false;
  }

  /**
   * Keys repeat only while the view is active.
   */
  final boolean isRepeatable(int keyCode) {
    // The key code is not looked at.
    return active;
  }

  final void setActive(boolean active) {
    this.active = active;
    invalidate(0);
  }

  final void setStatus(String status) {
    this.status = status;
    invalidate(0);
  }

  /**
   * The argument is ignored; any change repaints the whole canvas.
   */
  final void invalidate(int what) {
    dirty = true;
  }

  final void update() {
    if (dirty) {
      // Cleared before the repaint, so a change made while it runs sets dirty again and the next
      // update repaints once more.
      dirty = false;
      canvas.repaint();
    }
  }

  private void show(String text) {
    input = text;
    invalidate(0);
  }

  final void paint(Graphics g, int width, int height) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    g.setColor(0);
    int line = g.getFont().getHeight();
    g.drawString("Engine", 2, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString(status, 2, 2 + line, Graphics.TOP | Graphics.LEFT);
    g.drawString(input, 2, 2 + 2 * line, Graphics.TOP | Graphics.LEFT);
  }
}
