/*
 * While the value is true, a KeyEventFilter is registered as key event post-processor on the
 * current KeyboardFocusManager. A false value or reset removes it. The field serves both as the
 * installed instance and as the flag that one is installed.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.KeyEventFilter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;

/**
 * Key focus config.
 * 
 * @see KeyEventFilter
 */
@CodeGroup("cezanne-core")
public class KeyFocusConfig extends CezanneConfigPropertyBoolean
{

  /** Key PostProcessor instance. */
  protected KeyEventFilter keyPostProcessor;

  /**
   * Create a new instance.
   */
  public KeyFocusConfig()
  {
    super(CezannePropertiesCezanne.KEY_FOCUS);
  }

  /*
   * (non-Javadoc)
   * @see
   * de.gardarix.cezanne.config.CezanneConfigPropertyBoolean#applyValue()
   */
  @Override
  protected void applyValue()
  {
    if (isValue())
    {
      // The null check stops repeated applies from registering a second filter.
      if (keyPostProcessor == null)
      {
        keyPostProcessor = new KeyEventFilter();
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .addKeyEventPostProcessor(keyPostProcessor);
      }
    }
    else
    {
      removeKeyPostProcessor();
    }
  }

  /*
   * (non-Javadoc)
   * @see de.gardarix.cezanne.config.CezanneConfigPropertyBoolean#reset()
   */
  @Override
  public void reset()
  {
    super.reset();
    removeKeyPostProcessor();
  }

  /**
   * Remove the KeyPostProcessor if installed.
   */
  protected void removeKeyPostProcessor()
  {
    if (keyPostProcessor != null)
    {
      KeyboardFocusManager.getCurrentKeyboardFocusManager()
          .removeKeyEventPostProcessor(keyPostProcessor);
      // Clearing the field lets a later apply install a new filter.
      keyPostProcessor = null;
    }
  }

}
