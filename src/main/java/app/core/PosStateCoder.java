/*
 * Base class holding a count and a mask of the low posBits bits.
 */
package app.core;

public abstract class PosStateCoder {
  final int count;
  final int mask;

  PosStateCoder(int count, int posBits) {
    this.count = count;
    this.mask = (1 << posBits) - 1;
  }
}
