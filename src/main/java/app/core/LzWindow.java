/*
 * Circular output buffer for the decoder. Decoded bytes are written at pos, and earlier bytes are
 * read back by distance to build matches. LzmaInputStream sets limit and drains the bytes between
 * readPos and pos.
 */
package app.core;

import java.io.IOException;

public final class LzWindow {
  final byte[] buffer;
  int totalFilled = 0;
  int limit = 0;
  int lastDistance = 0;
  int pendingLen = 0;
  int pos = 0;
  int readPos = 0;

  public LzWindow(int size, ConnectionHost allocator) {
    this.buffer = allocator.allocateBytes(size);
  }

  /**
   * Distance 0 is the byte just before pos. With a 16-byte buffer, pos 2 and distance 3 give index
   * -2, which wraps to 14.
   */
  public final int getByteAt(int distance) {
    int index = this.pos - distance - 1;
    if (distance >= this.pos) {
      index += this.buffer.length;
    }

    return this.buffer[index] & 255;
  }

  /**
   * Copies only up to limit and leaves the rest in pendingLen. Copying byte by byte lets
   * overlapping matches repeat data: distance 0 with length 4 repeats the last byte four times.
   */
  public final void copyMatch(int distance, int length) throws IOException {
    if (distance >= 0 && distance < this.totalFilled) {
      int copyLen = Math.min(this.limit - this.pos, length);
      this.pendingLen = length - copyLen;
      this.lastDistance = distance;
      int srcPos = this.pos - distance - 1;
      if (distance >= this.pos) {
        srcPos += this.buffer.length;
      }

      do {
        this.buffer[this.pos++] = this.buffer[srcPos++];
        if (srcPos == this.buffer.length) {
          srcPos = 0;
        }
      } while(--copyLen > 0);

      if (this.totalFilled < this.pos) {
        this.totalFilled = this.pos;
      }
    } else {
      throw new IOException();
    }
  }
}
