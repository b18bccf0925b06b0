package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Default enabled config property.
 * <p>Config of {@link CezannePropertiesCezanne#DEFAULT_ENABLED}, disabled by
 * default on restricted platforms</p>
 */
@CodeGroup("cezanne-core")
public class DefaultEnabledConfig extends CezanneConfigPropertyBoolean
{

  /**
   * Create a new instance.
   */
  public DefaultEnabledConfig()
  {
    super(CezannePropertiesCezanne.DEFAULT_ENABLED);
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
    if (v == null)
    {
      if (PlatformUtil.getInstance().isRestricted())
      {
        b = Boolean.FALSE;
      }
      else
      {
        b = Boolean.TRUE;
      }
    }
    else
    {
      b = super.parseValue(v);
    }
    return b;
  }

}
