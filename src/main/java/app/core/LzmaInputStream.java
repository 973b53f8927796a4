/*
 * Decompresses an LZMA2-style chunk stream into caller buffers. readChunkHeader reads each control
 * byte and sets how many uncompressed bytes the chunk yields. It then either prepares a raw copy
 * or loads the range decoder with the chunk's compressed bytes. read fills the shared LzWindow
 * chunk by chunk and copies the new bytes out. The window keeps earlier output, so matches can
 * reach back across chunks until a dictionary reset. Any IOException is stored and thrown again by
 * later calls.
 */
package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LzmaInputStream extends InputStream {
  private final LzWindow window;
  private final RangeDecoder rangeDecoder;
  private DataInputStream input;
  private LzmaDecoder decoder;
  /**
   * Set by a zero control byte; after that, reads return -1.
   */
  private boolean eof = false;
  private IOException error = null;
  /**
   * Starts true, so the first chunk must reset the dictionary.
   */
  private boolean needDictReset = true;
  private boolean needStateReset = true;
  private boolean lzmaChunk;
  /**
   * The uncompressed bytes the current chunk still owes.
   */
  private int remaining = 0;

  public LzmaInputStream(InputStream stream, int dictSize, ConnectionHost allocator) {
    if (stream == null) {
      throw new NullPointerException();
    } else {
      this.input = new DataInputStream(stream);
      if (dictSize >= 4096 && dictSize <= 2147483632) {
        // Rounds the size up to a multiple of 16, so 5000 becomes 5008.
        this.window = new LzWindow(dictSize + 15 & -16, allocator);
        this.rangeDecoder = new RangeDecoder(allocator);
      } else {
        throw new IllegalArgumentException("Unsupported dictionary size " + dictSize);
      }
    }
  }

  public final int available() throws IOException {
    if (this.input == null) {
      throw new IOException("Stream closed");
    } else {
      if (this.error != null) {
        throw this.error;
      } else {
        // May block while it reads the next header, because availability is only known per chunk.
        if (this.remaining == 0 && !this.eof) {
          this.readChunkHeader();
        }

        return this.remaining;
      }
    }
  }

  public final void close() throws IOException {
    if (this.input != null) {
      try {
        this.input.close();
      } finally {
        // Cleared even when close throws, so later calls report the stream as closed.
        this.input = null;
      }
    }
  }

  public final int read() throws IOException {
    byte[] tmp = new byte[1];
    return this.read(tmp, 0, 1) == -1 ? -1 : tmp[0] & 255;
  }

  public final int read(byte[] buffer, int offset, int length) throws IOException {
    // The check on the sum catches int overflow of offset + length.
    if (offset >= 0 && length >= 0 && offset + length >= 0 && offset + length <= buffer.length) {
      if (length == 0) {
        return 0;
      } else if (this.input == null) {
        throw new IOException("Stream closed");
      } else if (this.error != null) {
        throw this.error;
      } else if (this.eof) {
        return -1;
      } else {
        try {
          int total = 0;

          while(length > 0) {
            if (this.remaining == 0) {
              this.readChunkHeader();
              if (this.eof) {
                return total == 0 ? -1 : total;
              }
            }

            int chunkRemaining = Math.min(this.remaining, length);
            if (!this.lzmaChunk) {
              // Raw data goes straight into the window and stops at the buffer's end, so the wrap
              // happens on the next pass of the loop.
              int copyLen = Math.min(this.window.buffer.length - this.window.pos, chunkRemaining);
              this.input.readFully(this.window.buffer, this.window.pos, copyLen);
              this.window.pos += copyLen;
              if (this.window.totalFilled < this.window.pos) {
                this.window.totalFilled = this.window.pos;
              }
            } else {
              // limit stops decoding at whichever comes first: the chunk's remaining bytes, the
              // caller's request or the end of the buffer.
              if (this.window.buffer.length - this.window.pos <= chunkRemaining) {
                this.window.limit = this.window.buffer.length;
              } else {
                this.window.limit = this.window.pos + chunkRemaining;
              }

              this.decoder.decode();
              // Reading past end means the compressed data was shorter than the decoder needed.
              if (this.rangeDecoder.pos > this.rangeDecoder.end) {
                throw new IOException();
              }
            }

            // readPos equals pos at the start of every pass, so this is exactly what this pass
            // produced. It is measured before pos wraps to 0.
            int outLen = this.window.pos - this.window.readPos;
            if (this.window.pos == this.window.buffer.length) {
              this.window.pos = 0;
            }

            System.arraycopy(this.window.buffer, this.window.readPos, buffer, offset, outLen);
            this.window.readPos = this.window.pos;
            offset += outLen;
            length -= outLen;
            total += outLen;
            this.remaining -= outLen;
            // At the end of a chunk, every compressed byte must be used, the code must be 0 and no
            // match may still be pending.
            if (this.remaining == 0 && (this.rangeDecoder.pos != this.rangeDecoder.end || this.rangeDecoder.code != 0 || this.window.pendingLen > 0)) {
              throw new IOException();
            }
          }

          return total;
        } catch (IOException e) {
          // Makes the failure sticky for later read and available calls.
          this.error = e;
          throw e;
        }
      }
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  private void readChunkHeader() throws IOException {
    // 0 ends the stream, 1 and 2 mark raw chunks, and 128 and above mark LZMA chunks; 1 and 224 or
    // above also reset the dictionary.
    int control = this.input.readUnsignedByte();
    if (control == 0) {
      this.eof = true;
    } else {
      if (control >= 224 || control == 1) {
        this.needStateReset = true;
        this.needDictReset = false;
        this.window.readPos = 0;
        this.window.pos = 0;
        this.window.totalFilled = 0;
        this.window.limit = 0;
        // At pos 0 the previous byte is read from the last buffer slot, so zeroing it gives the
        // first literal a zero predecessor.
        this.window.buffer[this.window.buffer.length - 1] = 0;
      } else if (this.needDictReset) {
        throw new IOException();
      }

      if (control >= 128) {
        this.lzmaChunk = true;
        // The unpacked size is 21 bits (the low five control bits above a 16-bit value) plus one:
        // control 0x81 with 0x0FFF gives 65536 + 4096 = 69632.
        this.remaining = (control & 31) << 16;
        this.remaining += this.input.readUnsignedShort() + 1;
        int packedSize = this.input.readUnsignedShort() + 1;
        // 192 and above carry a properties byte and build a fresh decoder; 160 to 191 reset the
        // existing decoder's state; 128 to 159 continue it.
        if (control >= 192) {
          this.needStateReset = false;
          control = this.input.readUnsignedByte();
          if (control > 224) {
            throw new IOException();
          }

          // The properties byte equals (pb * 5 + lp) * 9 + lc, so 93 gives pb 2, lp 0 and lc 3.
          int pb = control / 45;
          control -= pb * 9 * 5;
          int lp = control / 9;
          int lc = control - lp * 9;
          if (lc + lp > 4) {
            throw new IOException();
          }

          this.decoder = new LzmaDecoder(this.window, this.rangeDecoder, lc, lp, pb);
        } else {
          if (this.needStateReset) {
            throw new IOException();
          }

          if (control >= 160) {
            this.decoder.reset();
          }
        }

        // Five bytes of packedSize are taken here (a zero byte and the 4-byte initial code), and
        // the rest goes into the decoder buffer.
        if (packedSize < 5) {
          throw new IOException();
        } else if (this.input.readUnsignedByte() != 0) {
          throw new IOException();
        } else {
          this.rangeDecoder.code = this.input.readInt();
          // -1 is an all-ones 32-bit range.
          this.rangeDecoder.range = -1;
          this.rangeDecoder.pos = 0;
          this.rangeDecoder.end = packedSize - 5;
          this.input.readFully(this.rangeDecoder.buf, 0, this.rangeDecoder.end);
        }
      } else if (control > 2) {
        throw new IOException();
      } else {
        this.lzmaChunk = false;
        this.remaining = this.input.readUnsignedShort() + 1;
      }
    }
  }
}
