/*
 * Probability tables for match lengths. The two choice bits pick the low, mid or high range; low
 * and mid have an 8-entry tree per position state, and high has one 256-entry tree.
 */
package app.core;

public abstract class LenProbs {
  final short[] choice = new short[2];
  final short[] high = new short[256];
  final short[][] low = new short[16][8];
  final short[][] mid = new short[16][8];

  LenProbs() {
  }

  final void reset() {
    ProbArrays.reset(this.choice);

    for(int i = 0; i < this.low.length; ++i) {
      ProbArrays.reset(this.low[i]);
    }

    for(int i = 0; i < this.mid.length; ++i) {
      ProbArrays.reset(this.mid[i]);
    }

    ProbArrays.reset(this.high);
  }
}
