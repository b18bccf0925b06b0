/*
 * Each add folds a value into the slot at the current position and moves on round-robin through
 * the window. snapshot copies every slot reduced to its low bits.
 */
package de.gardarix.blockcoding.version0;

// Rolling hash that keeps one accumulated value per window slot.
public class RollingHash {
  protected int bits;
  protected int mask;
  protected int[] values;
  protected int position;

  public RollingHash(int bits, int window) {
    this.bits = bits;
    values = new int[window];
    mask = (1 << bits) - 1;
  }

  public void add(int value) {
    // For example, if slot 2 holds 4, adding 5 gives 3*4+7*5+2 = 49. The int arithmetic may wrap
    // before snapshot masks it.
    values[position] = 3*values[position]+7*value+position;
    position = (position+1) % values.length;
  }

  public int[] snapshot() {
    int[] result = new int[values.length];

    for (int i=0; i < result.length; ++i) {
      result[i] = values[i] & mask;
    }

    return result;
  }
}
