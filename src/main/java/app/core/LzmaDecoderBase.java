/*
 * Shared decoder state: probability tables for the match and repeat decisions, for distance slots
 * and for alignment bits, plus the four recent distances in reps and the range-decoder state.
 * reset returns all of them to their starting values so decoding can begin afresh.
 */
package app.core;

public abstract class LzmaDecoderBase {
  final short[] align = new short[16];
  final short[][] posSlot = new short[4][64];
  /**
   * Sizes come in pairs and double from 2 to 32, one table per distance slot.
   */
  final short[][] posDecoders = {new short[2], new short[2], new short[4], new short[4], new short[8], new short[8], new short[16], new short[16], new short[32], new short[32]};
  final short[][] isMatch = new short[12][16];
  final short[] isRep = new short[12];
  final short[] isRepG0 = new short[12];
  final short[][] isRep0Long = new short[12][16];
  final short[] isRepG1 = new short[12];
  final short[] isRepG2 = new short[12];
  final int posMask;
  final int[] reps = new int[4];
  final DecoderState rc = new DecoderState();

  LzmaDecoderBase(int posBits) {
    // posBits 2 gives mask 3, so there are four position states.
    this.posMask = (1 << posBits) - 1;
  }

  void reset() {
    this.reps[0] = 0;
    this.reps[1] = 0;
    this.reps[2] = 0;
    this.reps[3] = 0;
    this.rc.value = 0;

    for(int i = 0; i < this.isMatch.length; ++i) {
      ProbArrays.reset(this.isMatch[i]);
    }

    ProbArrays.reset(this.isRep);
    ProbArrays.reset(this.isRepG0);
    ProbArrays.reset(this.isRepG1);
    ProbArrays.reset(this.isRepG2);

    for(int i = 0; i < this.isRep0Long.length; ++i) {
      ProbArrays.reset(this.isRep0Long[i]);
    }

    for(int i = 0; i < this.posSlot.length; ++i) {
      ProbArrays.reset(this.posSlot[i]);
    }

    for(int i = 0; i < this.posDecoders.length; ++i) {
      ProbArrays.reset(this.posDecoders[i]);
    }

    ProbArrays.reset(this.align);
  }
}
