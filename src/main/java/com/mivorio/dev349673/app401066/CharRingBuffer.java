package com.mivorio.dev349673.app401066;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
  int head;
  final char[] buffer;
  int mask;
  int size;

  public CharRingBuffer(int minCapacity) {
    int tableSize = 4;
    if (minCapacity >= 4) {
      // round up to the next power of two
      int initialCapacity = minCapacity - 1;
      initialCapacity |= initialCapacity >>> 1;
      initialCapacity |= initialCapacity >>> 2;
      initialCapacity |= initialCapacity >>> 4;
      initialCapacity |= initialCapacity >>> 8;
      tableSize = (initialCapacity | (initialCapacity >>> 16)) + 1;
    }
    this.buffer = new char[tableSize];
    this.mask = this.buffer.length - 1;
  }

  public final int remainingCapacity() {
    return this.buffer.length - this.size;
  }

  public final void addFirst(char val) {
    this.head = (this.head - 1) & this.mask;
    this.buffer[this.head] = val;
    if (this.size != this.buffer.length) {
      this.size += 1;
    }
  }

  public final boolean startsWith(CharSequence prefix) {
    if (this.size < prefix.length()) {
      return false;
    }
    int len = prefix.length();
    int start = (this.head + this.size) - prefix.length();
    int idx = 0;
    while (idx < len) {
      if (this.buffer[(start + idx) & this.mask] != prefix.charAt(idx)) {
        return false;
      }
      idx += 1;
    }
    return true;
  }

  public final boolean startsWith(char[] prefix) {
    if (this.size < prefix.length) {
      return false;
    }
    int len = prefix.length;
    int start = (this.head + this.size) - prefix.length;
    int idx = 0;
    while (idx < len) {
      if (this.buffer[(start + idx) & this.mask] != prefix[idx]) {
        return false;
      }
      idx += 1;
    }
    return true;
  }

  public final char removeFirst() {
    if (this.size == 0) {
      throw new NoSuchElementException();
    }
    char result = this.buffer[this.head];
    this.head = (this.head + 1) & this.mask;
    this.size -= 1;
    return result;
  }

  public final boolean addLast(char c) {
    this.buffer[(this.head + this.size) & this.mask] = c;
    if (this.size == this.buffer.length) {
      this.head = (this.head + 1) & this.mask;
    } else {
      this.size += 1;
    }
    return true;
  }

  public final char peekFirst() {
    return this.size == 0 ? '\u0000' : this.buffer[this.head];
  }

  public final char peekLast() {
    return this.size == 0 ? '\u0000' : this.buffer[((this.head + this.size) - 1) & this.mask];
  }

  @Override
  public final String toString() {
    char[] asArray = new char[this.size];
    if (this.size > 0) {
      int tail = (this.head + this.size) & this.mask;
      if (this.head < tail) {
        System.arraycopy(this.buffer, this.head, asArray, 0, this.size);
      } else if (this.head == 0) {
        System.arraycopy(this.buffer, 0, asArray, 0, this.size);
      } else if (this.head >= tail) {
        int endLen = this.buffer.length - this.head;
        System.arraycopy(this.buffer, this.head, asArray, 0, endLen);
        System.arraycopy(this.buffer, 0, asArray, endLen, tail);
      }
    }
    return new String(asArray);
  }
}
