/*
 * Pairs an int code with text, and provides static helpers for six-int rectangles stored as x, y,
 * width, height, right and bottom.
 */
package app.core;

public final class RectUtil {
  public int code;

  public String text;

  public RectUtil(int code, String text) {
    this.code = code;
    this.text = text;
  }

  public RectUtil() {
  }

  public static void copyRect(int[] src, int[] dst) {
    System.arraycopy(src, 0, dst, 0, dst.length);
  }

  public static void setRect(int[] rect, int x, int y, int w, int h) {
    rect[0] = x;
    rect[1] = y;
    rect[2] = w;
    rect[3] = h;
    rect[4] = x + w;
    rect[5] = y + h;
  }

  /**
   * Takes the outer edges and derives the size from them: (0,0,10,10) and (5,5,10,10) give right
   * and bottom 15, and width and height 15.
   */
  public static void unionRect(int[] rect1, int[] rect2, int[] result) {
    result[0] = Math.min(rect1[0], rect2[0]);
    result[1] = Math.min(rect1[1], rect2[1]);
    result[4] = Math.max(rect1[4], rect2[4]);
    result[5] = Math.max(rect1[5], rect2[5]);
    result[2] = result[4] - result[0];
    result[3] = result[5] - result[1];
  }
}
