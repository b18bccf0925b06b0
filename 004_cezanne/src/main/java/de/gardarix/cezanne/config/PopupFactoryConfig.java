/*
 * While the value is true, the Swing shared PopupFactory is replaced by a DisabledPopupFactory.
 * The previous factory is kept so that a false value or reset can put it back. popupReplaced
 * records whether the swap is in effect.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.DisabledPopupFactory;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.PopupFactory;

/**
 * Popups config.
 */
@CodeGroup("cezanne-core")
public class PopupFactoryConfig extends CezanneConfigPropertyBoolean
{

  /** Original shared popup factory. */
  protected PopupFactory popupFactory;

  /** Was the popup factory replaced? */
  protected boolean popupReplaced;

  /**
   * Create a new instance.
   */
  public PopupFactoryConfig()
  {
    super(CezannePropertiesCezanne.POPUP_FACTORY);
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
      // Without this guard a second apply would save the replacement as the original and lose the
      // real factory.
      if (!popupReplaced)
      {
        popupFactory = PopupFactory.getSharedInstance();
        PopupFactory.setSharedInstance(new DisabledPopupFactory());
        popupReplaced = true;
      }
    }
    else
    {
      restorePopupFactory();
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
    restorePopupFactory();
  }

  /**
   * Restore the original popup factory.
   */
  protected void restorePopupFactory()
  {
    if (popupReplaced)
    {
      PopupFactory.setSharedInstance(popupFactory);
      popupReplaced = false;
      // Dropping the saved factory leaves no stale reference; the next replace reads the current
      // shared instance again.
      popupFactory = null;
    }
  }

}
