package app.core;

import java.io.IOException;

/**
 * LZMA decoder of one LZMA2 stream: decode fills the window up to its limit from the range
 * decoder, first finishing a match that the last call cut at its limit.
 */
final class LzmaDecoder extends LzmaDecoderBase {
  private final LzWindow window;
  private final RangeDecoder coder;
  /**
   * count is lc, the literal context bits, and mask the literal position mask from lp.
   */
  private final PosStateCoder literalCoder;
  private final LiteralProbs[] literals;
  private final LenProbs matchLen = new LenProbs() {};
  private final LenProbs repLen = new LenProbs() {};

  LzmaDecoder(LzWindow window, RangeDecoder rc, int lc, int lp, int pb) {
    super(pb);
    this.window = window;
    this.coder = rc;
    literalCoder = new PosStateCoder(lc, lp) {};
    // The + binds before the <<, so the table count is 1 << (lc + lp). For example, lc 3 and lp 0
    // give 8 tables.
    literals = new LiteralProbs[1 << lc + lp];
    for (int i = 0; i < literals.length; i++) {
      literals[i] = new LiteralProbs() {};
    }
    reset();
  }

  final void reset() {
    super.reset();
    for (int i = 0; i < literals.length; i++) {
      ProbArrays.reset(literals[i].probs);
    }
    matchLen.reset();
    repLen.reset();
  }

  final void decode() throws IOException {
    LzWindow w = window;
    // With pos at limit nothing is copied, and the match stays pending for the next call.
    if (w.pendingLen > 0 && w.pos < w.limit) {
      w.copyMatch(w.lastDistance, w.pendingLen);
    }
    DecoderState state = this.rc;
    while (w.pos < w.limit) {
      // With a mask of 3, pos 13 gives position state 1.
      int posState = w.pos & posMask;
      if (coder.decodeBit(isMatch[state.value], posState) == 0) {
        decodeLiteral(state);
      } else {
        int len;
        if (coder.decodeBit(isRep, state.value) == 0) {
          len = decodeMatch(state, posState);
        } else {
          len = decodeRep(state, posState);
        }
        // Both decodeMatch and decodeRep leave the distance of this match in reps[0].
        w.copyMatch(reps[0], len);
      }
    }
    // The coder takes its next byte as soon as it needs one, so a chunk's end checks pos and code.
    coder.normalize();
  }

  private void decodeLiteral(DecoderState state) {
    LzWindow w = window;
    int prev = w.getByteAt(0);
    // The - binds before the >>. With lc 3 and lp 0 the mask is 0, so the index is the top 3 bits
    // of prev: 0xE5 gives 7.
    int index = ((w.pos & literalCoder.mask) << literalCoder.count) + (prev >> 8 - literalCoder.count);
    short[] probs = literals[index].probs;
    int symbol = 1;
    if (state.isLiteral()) {
      do {
        // Eight bits are read, high bit first, leaving symbol in 256 to 511. The stored byte is
        // its low 8 bits.
        symbol = symbol << 1 | coder.decodeBit(probs, symbol);
      } while (symbol < 256);
    } else {
      // After a match the byte at rep0 guides the bits until the first one that differs.
      int matchByte = w.getByteAt(reps[0]);
      int offset = 256;
      do {
        matchByte <<= 1;
        int matchBit = matchByte & offset;
        int bit = coder.decodeBit(probs, offset + matchBit + symbol);
        symbol = symbol << 1 | bit;
        // offset stays 256 while each decoded bit equals matchByte's bit. At the first difference
        // it drops to 0, and from then on the plain literal probabilities are used.
        offset &= -bit ^ ~matchBit;
      } while (symbol < 256);
    }
    w.buffer[w.pos++] = (byte) symbol;
    // totalFilled keeps the highest pos written.
    if (w.totalFilled < w.pos) {
      w.totalFilled = w.pos;
    }
    state.updateLiteral();
  }

  private int decodeMatch(DecoderState state, int posState) {
    state.updateMatch();
    // The older distances shift back one place before the new distance takes reps[0].
    reps[3] = reps[2];
    reps[2] = reps[1];
    reps[1] = reps[0];
    int len = decodeLength(matchLen, posState);
    // Lengths 2, 3, 4, and 5 or more each pick their own slot tree.
    int slot = coder.decodeBitTree(posSlot[Math.min(len - 2, 3)]);
    if (slot < 4) {
      // Slots 0 to 3 are the distance itself.
      reps[0] = slot;
    } else {
      int bits = (slot >> 1) - 1;
      // For example, slot 9 gives bits 3 and a base of 3 << 3 = 24, plus reverse-coded low bits.
      // Slot 14 gives a base of 128.
      int dist = (2 | slot & 1) << bits;
      if (slot < 14) {
        dist |= coder.decodeReverseBitTree(posDecoders[slot - 4]);
      } else {
        // From slot 14 up, the middle bits come direct and the low 4 bits come from align.
        dist |= coder.decodeDirectBits(bits - 4) << 4;
        dist |= coder.decodeReverseBitTree(align);
      }
      reps[0] = dist;
    }
    return len;
  }

  private int decodeRep(DecoderState state, int posState) {
    if (coder.decodeBit(isRepG0, state.value) == 0) {
      if (coder.decodeBit(isRep0Long[state.value], posState) == 0) {
        state.updateShortRep();
        // A short rep is one byte at reps[0], and the reps are left unchanged.
        return 1;
      }
    } else {
      int dist;
      if (coder.decodeBit(isRepG1, state.value) == 0) {
        dist = reps[1];
      } else {
        if (coder.decodeBit(isRepG2, state.value) == 0) {
          dist = reps[2];
        } else {
          dist = reps[3];
          // The chosen distance moves to the front, and each distance it passed shifts back one
          // place.
          reps[3] = reps[2];
        }
        reps[2] = reps[1];
      }
      reps[1] = reps[0];
      reps[0] = dist;
    }
    state.updateLongRep();
    return decodeLength(repLen, posState);
  }

  /**
   * Lengths 2-9 from low, 10-17 from mid and 18-273 from high.
   */
  private int decodeLength(LenProbs probs, int posState) {
    // choice[0] picks low; otherwise choice[1] picks mid or high.
    if (coder.decodeBit(probs.choice, 0) == 0) {
      return coder.decodeBitTree(probs.low[posState]) + 2;
    }
    if (coder.decodeBit(probs.choice, 1) == 0) {
      return coder.decodeBitTree(probs.mid[posState]) + 10;
    }
    return coder.decodeBitTree(probs.high) + 18;
  }
}
