package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Configuration of the internal {@link PlatformUtil} instance.
 * 
 * @see PlatformUtil
 */
@CodeGroup("cezanne-core")
public class PlatformConfig extends CezanneConfigPropertyBoolean
{

  /**
   * Create a new instance.
   */
  public PlatformConfig()
  {
    super(CezannePropertiesCezanne.PLATFORM_ACTIVE);
  }

  /*
   * (non-Javadoc)
   * @see
   * de.gardarix.cezanne.config.CezanneConfigPropertyBoolean#applyValue()
   */
  @Override
  protected void applyValue()
  {
    PlatformUtil.getInstance()
        .setActive(isValue());
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigPropertyBoolean#reset()
   */
  @Override
  public void reset()
  {
    super.reset();
    PlatformUtil.getInstance()
        .setActive(false);
  }

}
