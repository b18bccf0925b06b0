/*
 * Renders a JLabel through the style object that CezanneUtils.bind returns for it. installUI binds
 * that style before the Swing install chain runs, and uninstallUI disposes it only after the chain
 * has finished, so installDefaults, uninstallDefaults and every other callback can reach the
 * component through getComponent2(). Painting and the three size queries read the label's text,
 * icon, alignments, text positions, gap and mnemonic index. They then pass these to the style's
 * size helper, so drawing and sizing work from the same inputs.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesLabel;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * UI-delegate for the ComponentUI-interface.
 *
 */
@UiMarker
public class CezanneLabelUI
  extends BasicLabelUI
  implements ComponentView<JLabel>, CezannePropertiesLabel
{

  /** As usual contains all implementation data for the CompoentUI-interface which is provided by this class. */
  protected ComponentStyle2<JLabel> delegate;

  /**
   * Creates a new instance of {@code CezanneLabelUI}.
   * 
   * @param component
   *          The component for this new UI-delegate will be created.
   */
  @UiMarker
  public static ComponentUI createUI(final JComponent component)
  {
    // A new instance is returned on each call because the delegate field holds per-component
    // state, so one instance cannot serve several labels.
    return new CezanneLabelUI();
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#installUI(JComponent)
   */
  @Override
  public void installUI(final JComponent component)
  {
    // The binding must come before super.installUI, because that call runs installDefaults, which
    // calls delegate.setComponentHost and would fail on a null delegate.
    delegate = CezanneUtils.bind((JLabel) component);
    super.installUI(component);
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#uninstallUI(JComponent)
   */
  @Override
  public void uninstallUI(final JComponent component)
  {
    // The order is reversed on removal: super.uninstallUI runs uninstallDefaults, which still
    // needs the delegate through copyScheme, so the delegate is disposed and cleared only
    // afterwards.
    super.uninstallUI(component);
    delegate.dispose();
    delegate = null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#installDefaults(javax.swing.JLabel)
   */
  @Override
  protected void installDefaults(final JLabel label)
  {
    // BasicLabelUI's own defaults are not installed here; registering this object as the style's
    // host replaces them.
    delegate.setComponentHost(this);
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#uninstallDefaults(javax.swing.JLabel)
   */
  @Override
  protected void uninstallDefaults(final JLabel label)
  {
    // copyScheme hands back the style bound to this delegate, and release is called on it here.
    copyScheme().release();
  }

  /**
   * Does nothing.
   */
  @Override
  public void setActive(final ComponentStyle2<JLabel> aProperties, final boolean aIgnore)
  {
  }

  /**
   * Answers the UI-delegates component.
   */
  @Override
  public JLabel getComponent2()
  {
    return delegate.getComponent();
  }

  @Override
  public ComponentStyle2<JLabel> copyScheme()
  {
    return delegate.forComponent(this);
  }

  @Override
  public int getFlags()
  {
    // The state bits come only from ComponentStateCache; labels add no extra bits of their own.
    return ComponentStateCache.getState(getComponent2());
  }

  @Override
  public Orientation getBorder2()
  {
    return null;
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#update(Graphics, JComponent)
   */
  @Override
  public void update(final Graphics graphics, final JComponent component)
  {
    // update passes true and paint passes false to the style's paint call, so both paths are
    // handled by the style rather than by BasicLabelUI.
    copyScheme().paint(this, graphics, true);
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#paint(Graphics, JComponent)
   */
  @Override
  public void paint(final Graphics graphics, final JComponent component)
  {
    copyScheme().paint(this, graphics, false);
  }

  /**
   * Do the draw-job now.
   */
  @Override
  public void paint2(final ComponentStyle2<JLabel> painter, final Graphics graphics)
  {
    // The disabled icon is used whenever the label is disabled, even if it is null, so a disabled
    // label without one is drawn as text only.
    final JLabel label = getComponent2();
    final Icon icon = label.isEnabled()
      ? label.getIcon()
      : label.getDisabledIcon();
    // Colour and font go on the Graphics first, because paintLabel receives only the Graphics and
    // draws with whatever is set on it.
    graphics.setColor(painter.getStateColor(ColorRole.FOREGROUND));
    graphics.setFont(painter.getFont());
    // The arguments match the order used by preferredSize, minimumSize and maximumSize, with an
    // added trailing 0, so the drawn layout follows the computed size.
    painter.getSizes().paintLabel(
        painter,
        graphics,
        label.getText(),
        icon,
        label.getHorizontalAlignment(),
        label.getVerticalAlignment(),
        label.getHorizontalTextPosition(),
        label.getVerticalTextPosition(),
        label.getIconTextGap(),
        label.getDisplayedMnemonicIndex(),
        0);
  }

  /**
   * Callback.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent event)
  {
    // Any change that CezanneUtils judges relevant registers this object with the style again, so
    // it picks up the new state.
    if (CezanneUtils.isRelevantChange(event))
    {
      delegate.setComponentHost(this);
    }
    // Passing the event on keeps BasicLabelUI's own handling of label properties working.
    super.propertyChange(event);
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#getPreferredSize(javax.swing.JComponent)
   */
  @Override
  public Dimension getPreferredSize(final JComponent component)
  {
    // The label is read from the bound style rather than from the component parameter, so the
    // result always describes the label this delegate was installed on.
    final JLabel label = getComponent2();
    final Icon icon = label.isEnabled()
      ? label.getIcon()
      : label.getDisabledIcon();
    final ComponentStyle2<JLabel> style = copyScheme();
    return style.getSizes().preferredSize(
        style,
        style.getFont(),
        label.getText(),
        icon,
        label.getHorizontalAlignment(),
        label.getVerticalAlignment(),
        label.getHorizontalTextPosition(),
        label.getVerticalTextPosition(),
        label.getIconTextGap(),
        label.getDisplayedMnemonicIndex());
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#getMinimumSize(javax.swing.JComponent)
   */
  @Override
  public Dimension getMinimumSize(final JComponent component)
  {
    // Same inputs as getPreferredSize, passed to minimumSize of the style's size helper.
    final JLabel label = getComponent2();
    final Icon icon = label.isEnabled()
      ? label.getIcon()
      : label.getDisabledIcon();
    final ComponentStyle2<JLabel> style = copyScheme();
    return style.getSizes().minimumSize(
        style,
        style.getFont(),
        label.getText(),
        icon,
        label.getHorizontalAlignment(),
        label.getVerticalAlignment(),
        label.getHorizontalTextPosition(),
        label.getVerticalTextPosition(),
        label.getIconTextGap(),
        label.getDisplayedMnemonicIndex());
  }

  /**
   * @see javax.swing.plaf.basic.BasicLabelUI#getMaximumSize(javax.swing.JComponent)
   */
  @Override
  public Dimension getMaximumSize(final JComponent component)
  {
    // Same inputs as getPreferredSize, passed to maximumSize of the style's size helper.
    final JLabel label = getComponent2();
    final Icon icon = label.isEnabled()
      ? label.getIcon()
      : label.getDisabledIcon();
    final ComponentStyle2<JLabel> style = copyScheme();
    return style.getSizes().maximumSize(
        style,
        style.getFont(),
        label.getText(),
        icon,
        label.getHorizontalAlignment(),
        label.getVerticalAlignment(),
        label.getHorizontalTextPosition(),
        label.getVerticalTextPosition(),
        label.getIconTextGap(),
        label.getDisplayedMnemonicIndex());
  }

}
