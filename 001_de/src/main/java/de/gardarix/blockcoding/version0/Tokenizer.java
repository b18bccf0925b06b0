package de.gardarix.blockcoding.version0;

import java.io.IOException;

/**
 * Reads a text as a sequence of values of a fixed number of bits.
 */
public abstract class Tokenizer {
  protected int bits;
  protected int mask;

  public Tokenizer(int bits) {
    this.bits = bits;
    // The mask keeps the low bits only: bits = 4 gives 15, and 31 gives Integer.MAX_VALUE. The
    // valid range is 0 to 31.
    mask = (1 << bits) - 1;
  }

  /**
   * Called before each value is read.
   */
  protected abstract void prepare() throws IOException;

  /**
   * Returns the index of the next symbol of the text.
   */
  protected abstract int matchIndex() throws IOException;

  protected int nextValue() throws IOException {
    // Preparation must come before the index is read, once per value.
    prepare();
    return matchIndex() & mask;
  }

  public int next() throws IOException {
    return nextValue();
  }
}
