package app.core;

/**
 * The bytes of one message: written by its sender, read by the handler of its kind. Ints are big
 * endian.
 */
public final class Packet implements ConnectionHost, Payload {
  private byte[] buffer;
  private int length;
  private int readPos;

  public Packet(int capacity) {
    buffer = new byte[capacity];
  }

  public Packet(byte[] data) {
    // Wraps data without copying, and its length is the whole array.
    buffer = data;
    length = data.length;
  }

  public final void writeByte(int value) {
    if (length == buffer.length) {
      // Twice plus 16, so a capacity of 0 also grows: 0 to 16, and 64 to 144.
      byte[] grown = new byte[length * 2 + 16];
      System.arraycopy(buffer, 0, grown, 0, length);
      buffer = grown;
    }
    buffer[length++] = (byte) value;
  }

  public final void writeInt(int value) {
    for (int shift = 24; shift >= 0; shift -= 8) {
      // Bits 31 to 24 are written first; for example, 0x01020304 gives 01 02 03 04.
      writeByte(value >> shift);
    }
  }

  /**
   * Reading past the end throws, so a short message fails in its handler.
   */
  public final int readInt() {
    // All four bytes are checked first, so a failed read leaves readPos unchanged.
    if (readPos + 4 > length) {
      throw new IndexOutOfBoundsException("packet end");
    }
    int value = 0;
    for (int i = 0; i < 4; i++) {
      // & 255 drops the sign that a byte above 127 would carry.
      value = value << 8 | buffer[readPos++] & 255;
    }
    return value;
  }

  public final byte[] getBuffer() {
    return buffer;
  }

  public final int getLength() {
    return length;
  }
}
