/*
 * Styles a JColorChooser through a per-component CezanneContext. installUI creates the context
 * before the superclass install runs, so the install hooks can use it, and uninstallUI disposes it
 * only after the superclass teardown. Between those two calls, the delegate listens to its own
 * component's property changes and restyles on style-related ones. Painting and hit testing both
 * go through the context. The chooser panels come from the theme, with the standard panels used
 * when the theme supplies none.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesColorChooser;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * UI delegate for the {@link javax.swing.JColorChooser} component.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorChooserUI extends TabbedColorChooserUI implements CezanneUI<JColorChooser>,
    CezannePropertiesColorChooser, PropertyChangeListener {

  /**
   * Set in installUI and cleared in uninstallUI. getJComponent, getContext and the painting
   * methods all assume it is non-null in between, so they are only valid while the delegate is
   * installed.
   */
  protected CezanneContext<JColorChooser> context;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneColorChooserUI();
  }

  /** {@inheritDoc} */
  @Override
  public void installUI(JComponent c) {
    // installDefaults and installListeners below read the context, so it must exist before
    // super.installUI runs.
    context = CezanneUtil.createContext(this, (JColorChooser) c);
    super.installUI(c);
  }

  /** {@inheritDoc} */
  @Override
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    // Disposing the context after the superclass teardown keeps it reachable from
    // uninstallDefaults, which calls uninstallStyle on it.
    context.dispose();
    context = null;
  }

  /** {@inheritDoc} */
  @Override
  protected void installDefaults() {
    // The colors and styling come from the context; superclass defaults are not installed here.
    context.updateStyle();
    /* replace a missing or look-and-feel supplied transfer handler with the default one. */
    TransferHandler th = colorChooser.getTransferHandler();
    // A UIResource handler was supplied by a look and feel and is replaceable. A handler that
    // application code set is left in place.
    if (th == null || th instanceof UIResource) {
      colorChooser.setTransferHandler(defaultTransferHandler);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallDefaults() {
    getContext().uninstallStyle();
    super.uninstallDefaults();
  }

  /** {@inheritDoc} */
  @Override
  protected void installListeners() {
    super.installListeners();
    // The listener is this delegate itself. It is removed before the superclass teardown,
    // mirroring this install order.
    getJComponent().addPropertyChangeListener(this);
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallListeners() {
    getJComponent().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /** {@inheritDoc} */
  @Override
  public void installStyle(CezanneContext<JColorChooser> context, boolean isInit) {}

  //--------------------------------------------------------------------------------------------
  // Cezanne UI Methods
  //--------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  @UnclarifiedRequirement
  public JColorChooser getJComponent() {
    return context.getComponent();
  }

  /** {@inheritDoc} */
  @Override
  public CezanneContext<JColorChooser> getContext() {
    return context;
  }

  /** {@inheritDoc} */
  @Override
  public int getRegionState() {
    // The state bits are derived from the component by CezanneState; this delegate adds no
    // chooser-specific bits.
    return CezanneState.getComponentState(this);
  }

  /** {@inheritDoc} */
  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void update(Graphics g, JComponent c) {
    // update and paint differ only in the first flag passed to the context's paint. Both refresh
    // the context first, so painting uses current style values.
    getContext().refresh().paint(g, true, false);
  }

  /** {@inheritDoc} */
  @Override
  public void paint(Graphics g, JComponent c) {
    getContext().refresh().paint(g, false, false);
  }

  /** {@inheritDoc} */
  @Override
  public void paint(CezanneContext<JColorChooser> context, Graphics g) {}

  /** {@inheritDoc} */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only events that CezanneUtil.isStyleChange accepts trigger a restyle; all other property
    // changes are ignored here.
    if (CezanneUtil.isStyleChange(evt)) {
      context.updateStyle();
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRollover() {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean contains(JComponent c, int x, int y) {
    // Hit testing follows the context's painted shape, not the plain component rectangle.
    return getContext().contains(x, y);
  }

  /** {@inheritDoc} */
  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }

  //------------------------------------------------------------------
  // Theme methods
  //------------------------------------------------------------------

  /**
   * Returns the chooser panels set for this context, or the default chooser panels if none are
   * set.
   */
  @Override
  protected AbstractColorChooserPanel[] createDefaultChooserPanels() {
    // The standard factory panels are used only when the theme lookup returns null.
    AbstractColorChooserPanel[] res = ThemeLoader.get(getContext());
    if (res == null) {
      res = ColorChooserComponentFactory.getDefaultChooserPanels();
    }
    return res;
  }

  /**
   * This method is overriden so we can force the preview panel to be
   * non-opaque and to have a transparent background.
   */
  @Override
  protected JComponent createPreviewPanel() {
    JComponent result = super.createPreviewPanel();
    // Non-opaque tells Swing not to fill the preview's background, so whatever the context paints
    // behind it shows through.
    result.setOpaque(false);
    // new Color(0, true) has ARGB value 0, so alpha is 0. This makes the background fully
    // transparent black.
    result.setBackground(new Color(0, true));
    return result;
  }

}
