/*
 * Table UI for JIDE cell span tables that hands install, uninstall and painting to a Cezanne
 * delegate. createUI chooses one of three UI classes from checks on the table. installUI creates
 * the delegate after the base install, through createDelegate so subclasses can supply their own,
 * and uninstallUI removes it before the base uninstall. Each paint is wrapped in CezanneState
 * begin and end calls, with the delegate's pressed state cleared first.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicCellSpanTableUI;
import com.jidesoft.plaf.basic.BasicCellSpanTableUIDelegate;

import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ParameterInfo;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

/**
 * JIDE cell span table UI that installs and paints through a Cezanne delegate UI.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableCellSpanUI extends BasicCellSpanTableUI implements ParameterInfo<JTable> {

  // - Factory ----------------------------------------------------------------

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    // The alternate check runs first, so a table matching both checks gets TableCellSpanAltUI.
    if (CezanneCoreJideUtil.isAltCellSpanTable(c)) {
      return new TableCellSpanAltUI();
    } else if (CezanneCoreJideUtil.isVariantCellSpanTable(c)) {
      return new CezanneJideTableCellSpanVariantUI();
    } else {
      return new CezanneJideTableCellSpanUI();
    }
  }

  // - ParameterInfo ----------------------------------------------------------

  @Override
  public CezanneUI<JTable> getDelegateUI() {
    return this.delegateUI;
  }

  // - ComponentUI ------------------------------------------------------------

  @Override
  public void installUI(final JComponent c) {
    super.installUI(c);
    // The delegate is created only after the base install has finished, then installed on the same
    // component.
    this.delegateUI = this.createDelegate();
    this.delegateUI.installUI(c);
  }

  protected CellSpanUIImpl createDelegate() {
    return new CellSpanUIImpl();
  }

  @Override
  public void uninstallUI(final JComponent c) {
    // Reverses the install order. The delegate is nulled afterwards, so getDelegateUI returns null
    // until the UI is installed again.
    this.delegateUI.uninstallUI(c);
    this.delegateUI = null;
    super.uninstallUI(c);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    try {
      // endPaint sits in finally, so every beginPaint is paired with an end even when painting
      // throws.
      CezanneState.beginPaint(this.delegateUI);
      // When no delegate is installed, the pressed reset is skipped but the base paint still runs.
      if (delegateUI != null)
        this.delegateUI.setPressed(false);
      super.paint(g, c);
    } finally {
      CezanneState.endPaint(this.delegateUI);
    }
  }

  // - members ----------------------------------------------------------------

  protected CellSpanUIImpl delegateUI;

  // - inner classes ----------------------------------------------------------

  public static class CellSpanUIImpl extends CezanneJideTableJideUI.JideTableDelegate {

  }

  // - inner classes ----------------------------------------------------------

  @ReflectionTarget
  public static class JideDelegate extends BasicCellSpanTableUIDelegate {

    @ReflectionTarget
    public JideDelegate(final JTable table, final CellRendererPane rendererPane) {
      super(table, rendererPane);
    }

  }

  // - members used by the cell span table UIs of 002 --------------------------

  /**
   * Creates the delegate of a cell span table; subclasses return their own delegates.
   */
  protected CellSpanDelegate createCellSpanDelegate() {
    // Hook returning a plain CellSpanDelegate; subclasses override it to supply their own.
    return new CellSpanDelegate();
  }

}
