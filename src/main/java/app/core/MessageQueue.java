package app.core;

/**
 * Growable array of the pump's messages, oldest first. MessagePump also inserts into elements
 * directly, after grow has made room.
 */
public final class MessageQueue {
  Object[] elements = new Object[8];
  int size;

  final boolean isEmpty() {
    return size == 0;
  }

  final Object get(int index) {
    // The check is against size, not the array's length, so the empty slots that grow adds are out
    // of range.
    if (index >= size) {
      throw new IndexOutOfBoundsException();
    }
    return elements[index];
  }

  final void add(Object element) {
    if (size == elements.length) {
      grow();
    }
    elements[size++] = element;
  }

  final Object removeAt(int index) {
    Object removed = get(index);
    // The later elements move down one place; removing index 0 of n elements copies n-1.
    System.arraycopy(elements, index + 1, elements, index, size - index - 1);
    // The freed slot is nulled so the array no longer holds the removed object.
    elements[--size] = null;
    return removed;
  }

  final void grow() {
    // Capacity doubles (8, 16, 32), and only the first size slots are copied.
    Object[] grown = new Object[elements.length * 2];
    System.arraycopy(elements, 0, grown, 0, size);
    elements = grown;
  }
}
