/*
 * Holds two package-visible short arrays, one of 17 lengths and one of 256 values.
 */
package app.core;

public final class CodeTables {
  final short[] lengths = new short[17];
  final short[] values = new short[256];
}
