/*
 * Renders a JMenuBar through the style object that CezanneUtils.bind returns for it. installUI
 * binds that style before the Swing install chain, and uninstallUI disposes it after that chain,
 * so installDefaults and the listener methods can use getComponent2(). installDefaults may replace
 * the bar's layout. Painting is handed to the style, paint2 draws nothing, and a style change can
 * reinstall the keyboard actions.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.BoxLayoutManager;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * UI-delegate for the ComponentUI-interface.
 *
 */
@UiMarker
public class CezanneMenuBarUI
  extends BasicMenuBarUI
  implements ComponentView<JMenuBar>, CezannePropertiesMenuBar, PropertyChangeListener
{

  /** As usual contains all implementation data for the CompoentUI-interface which is provided by this class. */
  protected ComponentStyle2<JMenuBar> delegate;

  /**
   * Creates a new instance of {@code CezanneMenuBarUI}.
   * 
   * @param component
   *          The component for this new UI-delegate will be created.
   */
  @UiMarker
  public static ComponentUI createUI(final JComponent component)
  {
    // A fresh instance per menu bar is needed, since the delegate field is per component.
    return new CezanneMenuBarUI();
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#installUI(JComponent)
   */
  @Override
  public void installUI(final JComponent component)
  {
    // Binding first is required: super.installUI calls installDefaults, which uses delegate.
    delegate = CezanneUtils.bind((JMenuBar) component);
    super.installUI(component);
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#uninstallUI(JComponent)
   */
  @Override
  public void uninstallUI(final JComponent component)
  {
    // Dispose only after super.uninstallUI, whose uninstallDefaults still calls copyScheme.
    super.uninstallUI(component);
    delegate.dispose();
    delegate = null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#installDefaults()
   */
  @Override
  protected void installDefaults()
  {
    // A layout the application set itself, neither null nor a UIResource, is left alone; only a
    // missing or look-and-feel-supplied layout is swapped for the box layout.
    if ((menuBar.getLayout() == null) || (menuBar.getLayout() instanceof UIResource))
    {
      menuBar.setLayout(new BoxLayoutManager(menuBar, 2));
    }

    delegate.setComponentHost(this);
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#uninstallDefaults()
   */
  @Override
  protected void uninstallDefaults()
  {
    copyScheme().release();
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#installListeners()
   */
  @Override
  protected void installListeners()
  {
    super.installListeners();
    // Registered after super.installListeners, and removed before super.uninstallListeners, so
    // this listener's lifetime sits inside the base class's own.
    getComponent2().addPropertyChangeListener(this);
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#uninstallListeners()
   */
  @Override
  protected void uninstallListeners()
  {
    getComponent2().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /**
   * Reevaluates the active properties of this ComponentUI-delegate.
   */
  @Override
  public void setActive(final ComponentStyle2<JMenuBar> scheme, final boolean reset)
  {
    // When reset is false, the keyboard actions are uninstalled and installed again so that the
    // bindings follow the current scheme; when it is true, they are kept as they are.
    if (!reset)
    {
      uninstallKeyboardActions();
      installKeyboardActions();
    }
  }

  /**
   * Answers the UI-delegates component.
   */
  @Override
  public JMenuBar getComponent2()
  {
    return delegate.getComponent();
  }

  @Override
  public ComponentStyle2<JMenuBar> copyScheme()
  {
    return delegate.forComponent(this);
  }

  @Override
  public int getFlags()
  {
    return ComponentStateCache.getState(getComponent2());
  }

  @Override
  public Orientation getBorder2()
  {
    return null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#update(Graphics, JComponent)
   */
  @Override
  public void update(final Graphics graphics, final JComponent component)
  {
    // update passes true and paint passes false; neither fills the background through
    // BasicMenuBarUI.
    copyScheme().paint(this, graphics, true);
  }

  /**
   * @see javax.swing.plaf.basic.BasicMenuBarUI#paint(Graphics, JComponent)
   */
  @Override
  public void paint(final Graphics graphics, final JComponent component)
  {
    copyScheme().paint(this, graphics, false);
  }

  /** Empty method. */
  @Override
  public void paint2(final ComponentStyle2<JMenuBar> painter, final Graphics graphics)
  {

  }

  /**
   * Callback.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent event)
  {
    // Only changes that CezanneUtils judges relevant register this object with the style again; no
    // other property is handled.
    if (CezanneUtils.isRelevantChange(event))
    {
      delegate.setComponentHost(this);
    }
  }

}
