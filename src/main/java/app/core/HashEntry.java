/*
 * Bucket node for IntHashMap, holding an int key, its value and the next node in the same chain.
 */
package app.core;

public class HashEntry {
  public int key;
  HashEntry next;
  public Object value;
}
