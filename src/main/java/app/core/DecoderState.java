package app.core;

/**
 * The LZMA state (0 to 11): below 7 the last symbol was a literal. Each update moves it after a
 * literal, a match, a long rep or a short rep.
 */
final class DecoderState {
  int value;

  final boolean isLiteral() {
    return value < 7;
  }

  final void updateLiteral() {
    // For example, 5 becomes 2, 9 becomes 6 and 11 becomes 5.
    value = value < 4 ? 0 : value < 10 ? value - 3 : value - 6;
  }

  final void updateMatch() {
    // Either result is 7 or above, so isLiteral turns false.
    value = value < 7 ? 7 : 10;
  }

  final void updateLongRep() {
    value = value < 7 ? 8 : 11;
  }

  final void updateShortRep() {
    value = value < 7 ? 9 : 11;
  }
}
