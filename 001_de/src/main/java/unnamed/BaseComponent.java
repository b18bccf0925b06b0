package unnamed;

import de.gardarix.BeanValueModel;

/**
 * Common base for model components with an enabled flag.
 */
public abstract class BaseComponent extends BeanValueModel
{
  protected boolean enabled3;
  

  public boolean isEnabled()
  {
    return enabled3;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled3=enabled;
  }

  public static int count;
}
