package app.core;

/**
 * Probabilities of the range coder: 11-bit values, reset to one half (1024).
 */
final class ProbArrays {
  static void reset(short[] probs) {
    for (int i = 0; i < probs.length; i++) {
      // Each context starts with no bias, and decodeBit then moves it by 1/32 of the gap.
      probs[i] = 1024;
    }
  }
}
