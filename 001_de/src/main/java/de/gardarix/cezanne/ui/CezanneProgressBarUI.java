/*
 * Progress-bar delegate that binds a style context to the bar and draws the filled part through a
 * BarRenderer helper, with an optional centred label. Each paint recomputes the fill rectangle
 * from the insets and the percent complete, or from the bouncing box while indeterminate, and
 * hands it to the renderer. setActive fixes the cell geometry and caches the preferred inner size
 * that the sizing methods copy. Relevant property changes re-host the context and refresh the
 * renderer. The animation timer of the basic UI also steps the renderer's animation.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ColorRole;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesProgressBar;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Cezanne ProgressBarUI implementation
 *
 * @see BasicProgressBarUI
 * @see BarRenderer
 */
@UiMarker
public class CezanneProgressBarUI extends BasicProgressBarUI
  implements ComponentView<JProgressBar>, CezannePropertiesProgressBar, PropertyChangeListener {

  protected ComponentStyle2<JProgressBar> context;
  /**
   * Created in installUI, before super.installUI, and cleared in uninstallUI. Painting and
   * property changes assume it is set.
   */
  protected BarRenderer barRenderer;
  /**
   * These rectangles are reused across paints to avoid allocating new ones. Each holds only the
   * result of the latest computation.
   */
  protected Rectangle innerBounds;
  protected Rectangle progressBounds;
  protected Rectangle boxBounds;
  /**
   * Cached by setActive. The preferred-size methods copy it, so setActive must have run before the
   * first size query, because copying a null Dimension throws.
   */
  protected Dimension preferredInnerSize;

  @UiMarker public static ComponentUI createUI(final JComponent c) {
    return new CezanneProgressBarUI();
  }

  @Override
  public void installUI(final JComponent c) {
    // The context and helper must both exist before the superclass install calls installDefaults
    // and installListeners.
    context = CezanneUtils.bind((JProgressBar) c);
    barRenderer = createHelper();
    super.installUI(c);
    barRenderer.install();
  }

  @Override
  public void uninstallUI(final JComponent c) {
    super.uninstallUI(c);
    barRenderer.uninstall();
    barRenderer = null;
    context.dispose();
    context = null;
  }

  @Override
  protected void installDefaults() {
    context.setComponentHost(this);
  }

  @Override
  protected void uninstallDefaults() {
    copyScheme().release();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    getComponent2().addPropertyChangeListener(this);
  }

  @Override
  protected void uninstallListeners() {
    getComponent2().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  @Override
  public void setActive(final ComponentStyle2<JProgressBar> context, final boolean b) {
    // With a cell length of 1 and no spacing, the basic UI's cell logic has no effect on the fill.
    setCellLength(1);
    setCellSpacing(0);
    preferredInnerSize = ProgressBarPreferredSize.of(context);
  }

  @Override
  public JProgressBar getComponent2() {
    return context.getComponent();
  }

  @Override
  public ComponentStyle2<JProgressBar> copyScheme() {
    return context.forComponent(this);
  }

  @Override
  public int getFlags() {
    return ComponentStateCache.getState(getComponent2());
  }

  @Override
  public Orientation getBorder2() {
    return getComponent2().getOrientation() == SwingConstants.HORIZONTAL
      ? Orientation.HORIZONTAL
      : Orientation.VERTICAL;
  }

  @Override
  public void update(final Graphics g, final JComponent c) {
    copyScheme().paint(this, g, true);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    copyScheme().paint(this, g, false);
  }

  @Override
  public void paint2(final ComponentStyle2<JProgressBar> context, final Graphics g) {
    paintProgress(context, g);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent e) {
    if (CezanneUtils.isRelevantChange(e)) {
      context.setComponentHost(this);
      barRenderer.refresh();
    }
  }

  protected BarRenderer createHelper() {
    return new BarRenderer(this);
  }

  @Override
  protected int getBoxLength(final int availableLength, final int boxLength) {
    // The bouncing box never gets longer than the space available, so a box of 40 in a bar of 30
    // becomes 30.
    return Math.min(availableLength, boxLength);
  }

  protected void paintProgress(final ComponentStyle2<JProgressBar> context, final Graphics g) {
    // The stored rectangle is passed in so that its fields are overwritten instead of a new one
    // being made.
    progressBounds = computeProgressBounds(context, progressBounds);
    barRenderer.setBounds(progressBounds);
    barRenderer.paint(g);

    JProgressBar progressBar = context.getComponent();
    // The label is drawn over the fill, and never while indeterminate, even if string painting is
    // on.
    if (progressBar.isStringPainted() && !progressBar.isIndeterminate()) {
      paintString(context, g, progressBar.getString());
    }
  }

  protected Rectangle computeProgressBounds(final ComponentStyle2<JProgressBar> context,
                                            final Rectangle retValue) {
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;

    // the filled width is rounded to multiples of this length
    int nc = ProgressBarCellLength.of(context);

    JProgressBar progressBar = context.getComponent();
    if (!progressBar.isIndeterminate()) {
      innerBounds = computeInnerBounds(context, innerBounds);

      double percentComplete = progressBar.getPercentComplete();
      // At 0 percent all four values stay 0, so the renderer gets an empty rectangle.
      if (percentComplete != 0.0) {
        w = innerBounds.width;
        h = innerBounds.height;
        x = innerBounds.x;
        if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
          y = innerBounds.y;
          // The fill is truncated to whole pixels. With an inner width of 200 and 37 percent, w
          // becomes 74.
          w = (int) (percentComplete * w);
          if (nc != 1) {
            // Since w / nc is integer division, the width drops to the lower multiple. For
            // example, 79 with nc 10 gives 70, which is then capped at the inner width.
            w = Math.min(Math.round(w / nc) * nc, innerBounds.width);
          }
          if (!CezanneUtils.isLeftToRight2(progressBar)) {
            // Right-to-left bars fill from the right edge: with a width of 200 and w of 70, x
            // moves 130 pixels to the right of the left inset.
            x += innerBounds.width - w;
          }
        }
        else {
          w = innerBounds.width;
          h = (int) (percentComplete * innerBounds.height);
          // Vertical bars fill from the bottom. With a height of 100 and 25 percent, h is 25 and y
          // is 75.
          y += innerBounds.height - h;
        }
      }
    }
    else {
      // In indeterminate mode the fill is the animated box from BasicProgressBarUI, whatever the
      // percent complete.
      boxBounds = getBox(boxBounds);

      x = boxBounds.x;
      y = boxBounds.y;
      w = boxBounds.width;
      h = boxBounds.height;
    }

    if (retValue == null) {
      return new Rectangle(x, y, w, h);
    }
    else {
      retValue.x = x;
      retValue.y = y;
      retValue.width = w;
      retValue.height = h;
      return retValue;
    }
  }

  protected Rectangle computeInnerBounds(final ComponentStyle2<JProgressBar> context,
                                         final Rectangle retValue) {
    JProgressBar progressBar = context.getComponent();

    Insets i = progressBar.getInsets();
    int x = i.left;
    int y = i.top;
    // The inner area is the component size minus the insets: a width of 120 with insets of 2 on
    // each side gives 116.
    int w = progressBar.getWidth() - (i.left + i.right);
    int h = progressBar.getHeight() - (i.top + i.bottom);

    if (retValue == null) {
      return new Rectangle(x, y, w, h);
    }
    else {  // reuse the given rectangle
      retValue.x = x;
      retValue.y = y;
      retValue.width = w;
      retValue.height = h;
      return retValue;
    }
  }

  protected void paintString(final ComponentStyle2<JProgressBar> context,
                             final Graphics g,
                             final String progressString) {
    JProgressBar progressBar = context.getComponent();
    FontMetrics fontMetrics = context.getFontMetrics();

    if (progressBar.isStringPainted()) {
      Insets i = progressBar.getInsets();
      int w = progressBar.getWidth() - (i.left + i.right);
      int h = progressBar.getHeight() - (i.top + i.bottom);
      // The label is centred using the measured width from the style context's size helper.
      int strw = context.getSizes().stringWidth(fontMetrics, progressBar.getString());

      int x = i.left + (w - strw) / 2;
      // The baseline offset is not added, so y is the top of the centred text block. With h of 16,
      // ascent 12 and descent 4, y equals the top inset.
      int y = i.top + (h - fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;

      // The label is skipped when the text is taller than the inner height and the centring would
      // start above the top inset.
      if (y < 0) {
        return;
      }

      g.setFont(context.getFont());
      g.setColor(context.getStateColor(ColorRole.FOREGROUND));

      context.getSizes().paintTextShadowed(context, g, progressString, x, y, -1);
    }
  }

  /**
   * Also advances the animation of the BarRenderer.
   */
  @Override
  protected void incrementAnimationIndex() {
    super.incrementAnimationIndex();
    barRenderer.advanceAnimation();
  }

  @Override
  protected Dimension getPreferredInnerHorizontal() {
    // A copy is returned so that callers can grow it, as getPreferredSize does, without changing
    // the cached value.
    return new Dimension(preferredInnerSize);
  }

  @Override
  protected Dimension getPreferredInnerVertical() {
    return new Dimension(preferredInnerSize);
  }

  @Override
  public Dimension getPreferredSize(final JComponent c) {
    JProgressBar progressBar = getComponent2();
    Insets i = progressBar.getInsets();
    FontMetrics fontSizer = progressBar.getFontMetrics(progressBar.getFont());
    Dimension prefSize;
    if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
      prefSize = new Dimension(getPreferredInnerHorizontal());
    }
    else {
      prefSize = new Dimension(getPreferredInnerVertical());
    }

    if (progressBar.isStringPainted()) {
      String progString = progressBar.getString();
      // The text needs its line height plus one more descent. The preferred height grows to that
      // only when it is larger.
      int strh = fontSizer.getHeight() + fontSizer.getDescent();
      if (strh > prefSize.height) {
        prefSize.height = strh;
      }
      int strw = SunInternals.getInstance()
        .getStringWidth(progressBar, fontSizer, progString);
      if (strw > prefSize.width) {
        prefSize.width = strw;
      }
    }

    // Insets are added last, so a 150x12 inner size with 1-pixel insets gives 152x14.
    prefSize.width += i.left + i.right;
    prefSize.height += i.top + i.bottom;

    return prefSize;
  }

}
