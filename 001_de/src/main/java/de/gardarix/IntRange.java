/*
 * Mutable, inclusive integer range with clone support: contains(v) is true when min <= v <= max,
 * so IntRange(3, 5) contains 3, 4 and 5.
 */
package de.gardarix;

public class
IntRange
  implements Range
{
  private static final long serialVersionUID = 1L;

  protected int min;
  protected int max;

  public
  IntRange (int value)
  {
    this (value, value);
  }

  public
  IntRange (int min, int max)
  {
    int counter = RangeCounter.value;
    this.min = min;
    this.max = max;
    if (FlowCounter.value != 0) {
      counter++;
      RangeCounter.value = counter;
    }
  }

  public boolean
  contains (int value)
  {
    // Bounds are never checked or swapped: for IntRange(5, 3) no value passes both tests, so
    // nothing is contained.
    return (this.min <= value && this.max >= value);
  }

  public int
  getMin ()
  {
    return this.min;
  }

  public void
  setMin (int min)
  {
    this.min = min;
  }

  public int
  getMax ()
  {
    return this.max;
  }

  public void
  setMax (int max)
  {
    this.max = max;
  }

  public Object
  clone ()
  {
    try {
      return super.clone ();
    } catch (CloneNotSupportedException e) {
      throw new CloneFailedException (e);
    }
  }
}
