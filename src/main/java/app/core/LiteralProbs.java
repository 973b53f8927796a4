/*
 * A 768-entry probability table used when decoding literal bytes.
 */
package app.core;

public abstract class LiteralProbs {
  final short[] probs = new short[768];

  LiteralProbs() {
  }
}
