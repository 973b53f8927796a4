package app.core;

/**
 * Range decoder over one chunk's packed bytes buf[0..end). Reading past end counts on in pos and
 * shifts in zeros, so the caller sees pos above end and rejects the chunk.
 */
final class RangeDecoder {
  final byte[] buf;
  int pos;
  int end;
  int code;
  int range;

  RangeDecoder(ConnectionHost allocator) {
    // A chunk holds at most 65536 packed bytes, 5 of which start the coder.
    buf = allocator.allocateBytes(65536 - 5);
  }

  final void normalize() {
    // At most one byte comes in per call, and only when the top byte of range is zero.
    if ((range & 0xff000000) == 0) {
      // Past end a zero is shifted in while pos still counts on.
      code = code << 8 | (pos < end ? buf[pos] & 255 : 0);
      pos++;
      range <<= 8;
    }
  }

  /**
   * Decodes one bit with probs[index] and adapts it; code and range compare unsigned.
   */
  final int decodeBit(short[] probs, int index) {
    normalize();
    int prob = probs[index];
    // For example, range 0x10000000 and prob 1024 give a bound of 0x08000000.
    int bound = (range >>> 11) * prob;
    // Flipping the sign bit makes the signed compare act as an unsigned one.
    if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
      range = bound;
      // After a 0, prob moves 1/32 of the way toward 2048; after a 1, toward 0.
      probs[index] = (short) (prob + ((2048 - prob) >>> 5));
      return 0;
    }
    range -= bound;
    code -= bound;
    probs[index] = (short) (prob - (prob >>> 5));
    return 1;
  }

  /**
   * Most significant bit first; probs.length is the number of symbols.
   */
  final int decodeBitTree(short[] probs) {
    int symbol = 1;
    do {
      symbol = symbol << 1 | decodeBit(probs, symbol);
    } while (symbol < probs.length);
    // symbol ends in [length, 2 * length), so a table of 8 gives 0 to 7.
    return symbol - probs.length;
  }

  /**
   * Least significant bit first.
   */
  final int decodeReverseBitTree(short[] probs) {
    int symbol = 1;
    int result = 0;
    int bit = 0;
    do {
      int b = decodeBit(probs, symbol);
      symbol = symbol << 1 | b;
      result |= b << bit++;
    } while (symbol < probs.length);
    return result;
  }

  final int decodeDirectBits(int count) {
    int result = 0;
    do {
      normalize();
      range >>>= 1;
      int bit = (code ^ 0x80000000) >= (range ^ 0x80000000) ? 1 : 0;
      // & -bit subtracts range only when the bit is 1.
      code -= range & -bit;
      result = result << 1 | bit;
    } while (--count > 0);
    return result;
  }
}
