package de.gardarix.cezanne.config;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An integer value configuration property.
 * <p>
 * The integers 0 and 1 are parsed as false and true, any other integer counts
 * as true and is kept as the non-boolean value.
 * </p>
 */
@CodeGroup("cezanne-core")
public class IntegerValueConfig extends CezanneConfigPropertyBoolean
{

  /** Last non-boolean value. */
  protected int nonBooleanValue;

  /**
   * Create a new instance.
   */
  public IntegerValueConfig()
  {
    super(CezannePropertiesCezanne.INTEGER_VALUE);
  }

  /**
   * Get the last parsed integer (in case of no 0 or 1 value).
   * 
   * @return the integer value
   */
  public int getNonBooleanValue()
  {
    return nonBooleanValue;
  }

  /**
   * Check whether a non-boolean integer value was parsed.
   * 
   * @return <code>true</code> for any non-zero non-boolean value
   */
  public boolean isNonZeroValue()
  {
    return (nonBooleanValue != 0);
  }

  /*
   * (non-Javadoc)
   * @see
   * de.gardarix.cezanne.config.CezanneConfigPropertyBoolean#parseValue(java
   * .lang.String)
   */
  @Override
  protected Boolean parseValue(String v)
  {
    Boolean b = null;
    nonBooleanValue = 0;
    if (v != null)
    {
      try
      {
        int i = Integer.parseInt(v);
        if (i == 0)
        {
          b = Boolean.FALSE;
        }
        else if (i == 1)
        {
          b = Boolean.TRUE;
        }
        else
        {
          nonBooleanValue = i;
          b = Boolean.TRUE;
        }
      }
      catch (NumberFormatException ex)
      {
        // not an integer, parsed as boolean below
      }
    }
    if (b == null)
    {
      b = super.parseValue(v);
    }
    return b;
  }

}
