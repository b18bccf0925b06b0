/*
 * Holds count random words of the given bit width. scramble XORs the input with all of them and
 * masks the result, then shifts every word by an amount that depends on both the input and the
 * output, so later calls see changed words.
 */
package de.gardarix.blockcoding.version0;

public class ScrambleBuffer {
  protected int bits;
  protected int mask;
  protected int[] values;

  public ScrambleBuffer(int bits, int count) {
    this.bits = bits;
    mask = (1 << bits) - 1;

    values = new int[count];
    for (int i=0; i < values.length; ++i) {
      values[i] = (int)(Math.random() * (mask+1));
    }
  }

  public void set(int index, int value) {
    values[index] = value;
  }

  public int scramble(int value) {
    int result = value;
    for (int i=0; i < values.length; ++i) {
      result ^= values[i];
    }
    // mask is 2^bits−1; for example, bits 4 gives 15, which keeps the result in 0..15 even when
    // set has stored wider values.
    result &= mask;

    for (int i=0; i < values.length; ++i) {
      values[i] += 3*(value+result)+i;
    }

    return result;
  }
}
