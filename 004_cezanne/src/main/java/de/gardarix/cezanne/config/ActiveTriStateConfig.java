package de.gardarix.cezanne.config;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Activatable Tri-State config property.
 * <p>
 * An unknown setting falls back to the tri-state default of the config.
 * </p>
 * 
 * @see TriStateConfig
 */
@CodeGroup("cezanne-core")
public class ActiveTriStateConfig extends TriStateConfig implements CezannePropertiesCezanne {

  /** Was this property activated? */
  protected boolean active;

  /**
   * Create a new instance.
   * 
   * @param property
   *          the property
   */
  public ActiveTriStateConfig(CezanneProperty<String> property)
  {
    super(property);
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigProperty#register(de.gardarix.cezanne.config.CezanneConfig)
   */
  @Override
  public void register(CezanneConfig config)
  {
    super.register(config);
    this.config.getTriStateDefault()
        .addDependent(this);
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigProperty#reset()
   */
  @Override
  public void reset()
  {
    super.reset();
    if (active)
    {
      disable();
      active = false;
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * de.gardarix.cezanne.config.TriStateConfig#parseValue(java.lang
   * .String)
   */
  @Override
  protected Boolean parseValue(String value)
  {
    Boolean parsed = super.parseValue(value);
    if (Boolean.TRUE.equals(parsed) || (parsed == null && config.getTriStateDefault()
        .isValue()))
    {
      return Boolean.TRUE;
    }
    else
    {
      return Boolean.FALSE;
    }
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigProperty#applyValue()
   */
  @Override
  protected void applyValue()
  {
    if (Boolean.TRUE.equals(getValue()))
    {
      if (!active)
      {
        enable();
        active = true;
      }
    }
    else if (active)
    {
      disable();
      active = false;
    }
  }

  /**
   * Enable this property.
   */
  protected void enable()
  {
    if (property == TEXT_FIELD_CUSTOM_INSTALL)
    {
      CezanneTextFieldUI.customInstallEnabled = true;
    }
    else if (property == JVM_CLEAR_CACHES)
    {
      CezanneJVMInternals.get()
          .flushCaches();
    }
  }

  /**
   * Disable this property.
   */
  protected void disable()
  {
    if (property == TEXT_FIELD_CUSTOM_INSTALL)
    {
      CezanneTextFieldUI.customInstallEnabled = false;
    }
    else if (property == JVM_CLEAR_CACHES)
    {
      // cleared caches cannot be restored
    }
  }

}
