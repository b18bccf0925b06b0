/*
 * Table header UI for JIDE auto-filter headers that layers a Cezanne header delegate over the base
 * header painting. The delegate is created and installed after the base install and uninstalled
 * before the base uninstall. Between those calls, paint, update, rollover changes and header cell
 * lookups all go through it. JideDelegate paints each cell through the shared Cezanne header
 * support before the base cell paint.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUI;
import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jide.CezanneJideHeaderSupport;
import de.gardarix.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;

/**
 * JIDE auto-filter table header UI that installs and paints through a Cezanne delegate UI.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHeaderAutoFilterUI extends BasicAutoFilterTableHeaderUI implements CezanneJideHeaderSupport.CezanneJideTableHeaderHost {

// - Factory ----------------------------------------------------------------
  
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    return new CezanneJideTableHeaderAutoFilterUI();
  }
  
// - ParameterInfo ----------------------------------------------------------
  
  @Override
  public CezanneUI<JTableHeader> getDelegateUI() {
    return this.delegateUI;
  }
  
// - ComponentUI ------------------------------------------------------------

  @Override
  public void installUI(final JComponent c) {
    super.installUI(c);
    this.delegateUI = new HeaderUIImpl();
    this.delegateUI.installUI(c);
  }

  @Override
  public void uninstallUI(final JComponent c) {
    this.delegateUI.uninstallUI(c);
    this.delegateUI = null;
    super.uninstallUI(c);
  }

  @Override
  public void paint(Graphics g, final JComponent c) {
    // The delegate paints first and the base header paints over it.
    delegateUI.paint(g, c);
    super.paint(g, c);
  }
  
  @Override
  public void update(final Graphics g, final JComponent c) {
    // Runs the delegate's update, then the base paint directly; the base update is not called.
    this.delegateUI.update(g, c);
    super.paint(g, c);
  }
  
// - CezanneJideTableHeaderHost ---------------------------------------------
  
  @Override
  public CezanneTableHeaderCellUI getHeaderCellUI(final int col, final int row, final Object o, final boolean isSelected, final boolean hasFocus, final boolean withFilterField) {
    // All arguments are ignored, so every column and row gets the delegate's single cell UI.
    return this.delegateUI.getCellUI();
  }
  
// - JideTableHeader --------------------------------------------------------
  
  @Override
  protected void rolloverColumnUpdated(int old, int column) {
    // The base bookkeeping runs before the delegate is told about the rollover change.
    super.rolloverColumnUpdated(old, column);
    this.delegateUI.rolloverColumnUpdated(old, column);
  }

// - members ----------------------------------------------------------------
  
  protected HeaderUIImpl delegateUI;
  
// - inner classes ----------------------------------------------------------
  
  public static class HeaderUIImpl extends CezanneJideTableHeaderEditableUI.HeaderEditableDelegate {
  
  }

// - inner classes ----------------------------------------------------------
  
  @ReflectionTarget
  public static class JideDelegate extends BasicAutoFilterTableHeaderUIDelegate {

    @ReflectionTarget
    public JideDelegate(final JTableHeader header, final CellRendererPane rendererPane) {
      super(header, rendererPane);
    }
    
    @Override
    protected void paintCell(Graphics g, final Rectangle cellRect, final int column, final Object value, final boolean isRollover, final boolean selected, final boolean focus) {
      // Cezanne paints the cell with row 0, then the base cell paint draws on top of it.
      CezanneJideHeaderSupport.paintHeaderCell(this._header, g, cellRect, 0, column, value, isRollover, selected, focus);
      super.paintCell(g, cellRect, column, value, isRollover, selected, focus);
    }
    
  }
  
}
