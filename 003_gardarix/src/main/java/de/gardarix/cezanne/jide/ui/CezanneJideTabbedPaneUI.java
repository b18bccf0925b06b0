/*
 * Adapts the JIDE VS.NET-style tabbed pane UI so that a Cezanne attached UI paints the background,
 * tab backgrounds and foreground, and decides hit-testing. installUI attaches a legacy or regular
 * attached UI depending on the pane and may swap in ScrollLayout. It marks the UI installed only
 * at the end; uninstallUI clears that mark first. contains lays out the attached UI's tab-area and
 * content regions from the pane's geometry and asks the attached UI, falling back to the base test
 * on failure or when no tab-area region exists. Setters and reflective handles let the attached UI
 * push insets, margins and button sizes into base-class fields.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.plaf.vsnet.VsnetJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideTabbedPane;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneUI extends VsnetJideTabbedPaneUI implements CezannePropertiesJideTabbedPane {

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    return new CezanneJideTabbedPaneUI();
  }

  @Override
  public void uninstallUI(JComponent c) {
    // Cleared before the base uninstall, so contains falls back to the base test while teardown
    // runs.
    this.uiInstalled = false;
    super.uninstallUI(c);
  }

  @Override
  public void installUI(final JComponent c) {
    super.installUI(c);
    // Writes 2 into a base-class field by reflection, after super.installUI, so this value
    // replaces whatever the base install left there.
    tabFlag.set(this, Integer.valueOf(2));
    this.tabbedPane = (JideTabbedPane)c;
    CezanneJideTabbedPaneAUI ui = null;
    // Legacy panes get the legacy attached UI subclass; all others get the regular one.
    if (CezanneCoreJideUtil.isLegacyTabbedPane(this.tabbedPane))
      ui = new CezanneJideTabbedPaneLegacyAUI(this.tabbedPane); 
    else
      ui = new CezanneJideTabbedPaneAUI(this.tabbedPane);
    if (ui != null)
      CezanneUtil.installAttachedUI(this.tabbedPane, ui); 
    // Only a pane using the scroll policy at install time gets ScrollLayout, which sizes the
    // scroll buttons from the leading component.
    if (this.tabbedPane.getTabLayoutPolicy() == JideTabbedPane.SCROLL_TAB_LAYOUT)
      this.tabbedPane.setLayout(new ScrollLayout());
    // Set last, so contains uses the regions only once the attached UI and layout are in place.
    this.uiInstalled = true;
  }

  @Override
  protected void installComponents() {
    super.installComponents();
    if (this._tabScroller != null && this._tabScroller.viewport != null) {
      // A non-opaque viewport lets the pane's painted background show through behind the scrolled
      // tabs.
      this._tabScroller.viewport.setOpaque(false);
    }
  }

  @Override
  protected int getLeftMargin() {
    CezanneAttachedUI ui = CezanneUtil.getAttachedUI(this.tabbedPane);
    // Negative half inset, for example -5 for an inset size of 10, matching the half-inset shift
    // that paintTab applies to each tab's position. Panes without this attached UI keep the base
    // margin.
    if (ui instanceof CezanneJideTabbedPaneAUI)
      return -((CezanneJideTabbedPaneAUI)ui).getTabUI().getHalfInsetSize(); 
    return super.getLeftMargin();
  }

  protected int getTabShape() {
    return 2;
  }

  protected void paintContentBorder(final Graphics g, final int x, final int y, final int w, final int h) {
    final Rectangle rect = new Rectangle(x, y, w, h);
    this.getPainter().paintTabContentBorder(this.tabbedPane, g, rect, 0, 0);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    // The flag is true while the base and foreground painting run, and the finally block resets it
    // even if painting throws. isPainting reports it.
    this.painting = true;
    try {
      super.paint(g, c);
      // The foreground is painted after the base paint, so it sits on top of the tabs and content.
      CezanneAttachedUI attUi = CezanneUtil.getAttachedUI(c);
      if (attUi instanceof CezanneJideTabbedPaneAUI) {
        ((CezanneJideTabbedPaneAUI)attUi).paintForeground(g);
      }
    } finally {
      this.painting = false;
    }
  }

  public boolean isPainting() {
    return this.painting;
  }

  public void paintBackground(final Graphics g, final Component c) {
    if (c instanceof JComponent) {
      CezanneAttachedUI attUi = CezanneUtil.getAttachedUI((JComponent) c);
      if (attUi instanceof CezanneJideTabbedPaneAUI) {
        ((CezanneJideTabbedPaneAUI)attUi).paintBackground(g);
      }
    } 
  }

  protected void paintTabBackground(final Graphics g, final int tabPlacement, final int tabIndex, final int x, final int y, final int w, final int h, final boolean isSelected) {
    // When no gradient colors are returned, nothing is painted for this tab.
    Color[] colors = this.getGradientColors(tabIndex, isSelected);
    if (colors != null)
      this.getPainter().paintTabBackground(this.tabbedPane, g, new Rectangle(x, y, w, h), colors, 0, 0); 
  }

  protected TabCloseButton createNoFocusButton(final int tabPlacement) {
    return new CloseButton(tabPlacement);
  }

  protected void updateButtonSize(final Dimension resetButtonSize) {
    int buttonSize = 0;
    // Vertical placements take the button height and all others take the width, so a 20 by 14
    // button on a TOP pane gives 20.
    switch (this._tabPane.getTabPlacement()) {
      case JideTabbedPane.LEFT:
      case JideTabbedPane.RIGHT: {
        buttonSize = resetButtonSize.height;
        break;
      }
      default: {
        buttonSize = resetButtonSize.width;
        break;
      }
    }
    this._buttonSize = buttonSize;
  }

  public void setTextIconGap(final int _textIconGap) {
    this._textIconGap = _textIconGap;
  }

  public void setCloseButtonLeftMargin(final int _closeButtonLeftMargin) {
    this._closeButtonLeftMargin = _closeButtonLeftMargin;
  }

  public void setCloseButtonRightMargin(final int _closeButtonRightMargin) {
    this._closeButtonRightMargin = _closeButtonRightMargin;
  }

  protected MouseListener createMouseListener() {
    return new RolloverMouseHandler();
  }

  protected MouseMotionListener createMouseMotionListener() {
    return new RolloverMouseMotionHandler();
  }

  public int getMouseOverIndex() {
    return this._indexMouseOver;
  }

  public void setTabInsets(final Insets tabInsets) {
    this._tabInsets = tabInsets;
    // The field is always updated; the pane's own setter is called only when reflection found it.
    if (setTabInsetsMethod.isAvailable())
      setTabInsetsMethod.invoke(this.tabbedPane, tabInsets); 
  }
  
  @Override
  public boolean contains(JComponent c, int x, int y) {
    try {
      if (isInstalled()) {
        CezanneAttachedUI attUi = CezanneUtil.getAttachedUI(c);
        if (attUi instanceof CezanneJideTabbedPaneAUI) {
          CezanneJideTabbedPaneAUI asTab = (CezanneJideTabbedPaneAUI)attUi;
          // Regions are laid out again on every hit test, so their bounds follow the pane's
          // current size.
          if (asTab.getTabAreaUI() != null) { // regions are installed: hit-test on their bounds
            layoutRegions(asTab);
            return asTab.contains(c, x, y);
          }
        }
      }
    } catch(Throwable t) {
      logger.warn(this, encodedStrings[0], t);
    }
    return super.contains(c, x, y);
  }
  
  protected boolean isInstalled() {
    return this.uiInstalled;
  }
  
  protected void layoutRegions(CezanneJideTabbedPaneAUI tabUi) {
    JideTabbedPane pane = this.tabbedPane;
    // With no tabs the regions keep their previous bounds.
    if (pane.getTabCount() < 1)
      return; 
    int tabPlacement = pane.getTabPlacement();
    Insets insets = pane.getInsets();
    int x = 0;
    int lx = 0;
    int tby = 0;
    int tbx = 0;
    int contentX = insets.left;
    int contentY = insets.top;
    // Example: a 200 by 100 pane with zero insets starts with content at 0,0 sized 200 by 100.
    int contentWidth = pane.getWidth() - insets.right - insets.left;
    int contentHeight = pane.getHeight() - insets.top - insets.bottom;
    // The leading and trailing preferred sizes can only widen or heighten the tab area for LEFT
    // and default placements; BOTTOM and RIGHT ignore them.
    Dimension tlpd = this.isTabLeadingComponentVisible() ? this._tabLeadingComponent.getPreferredSize() : null;
    Dimension ttpd = this.isTabTrailingComponentVisible() ? this._tabTrailingComponent.getPreferredSize() : null;
    int tabAreaWidth;
    int tabAreaX;
    int tabAreaY;
    int tabAreaHeight;
    switch (tabPlacement) {
      case JideTabbedPane.LEFT: {
        tabAreaWidth = this.calculateTabAreaWidth(tabPlacement, this._runCount, this._maxTabWidth);
        if (tlpd != null && tlpd.width > tabAreaWidth)
          tabAreaWidth = tlpd.width; 
        if (ttpd != null && ttpd.width > tabAreaWidth)
          tabAreaWidth = ttpd.width; 
        tabAreaX = contentX;
        tabAreaY = contentY;
        tabAreaHeight = contentHeight;
        contentX += tabAreaWidth;
        contentWidth -= tabAreaWidth;
        break;
      }
      case JideTabbedPane.BOTTOM: {
        tabAreaHeight = this.calculateTabAreaHeight(tabPlacement, this._runCount, this._maxTabHeight);
        tabAreaX = contentX;
        // The tab area sits at the bottom edge of the content: with content y 0, height 100 and a
        // tab area 24 high, it starts at y 76 and the content shrinks to 76.
        tabAreaY = contentY + contentHeight - tabAreaHeight;
        tabAreaWidth = contentWidth;
        contentHeight -= tabAreaHeight;
        break;
      }
      case JideTabbedPane.RIGHT: {
        tabAreaWidth = this.calculateTabAreaWidth(tabPlacement, this._runCount, this._maxTabWidth);
        tabAreaX = contentX + contentWidth - tabAreaWidth;
        tabAreaY = contentY;
        tabAreaHeight = contentHeight;
        contentWidth -= tabAreaWidth;
        break;
      }
      default: {
        // Covers TOP and any other placement value. For the 200 by 100 pane with a 24 high tab
        // area, the tabs get 0,0,200,24 and the content gets 0,24,200,76.
        tabAreaHeight = this.calculateTabAreaHeight(tabPlacement, this._runCount, this._maxTabHeight);
        if (tlpd != null && tlpd.height > tabAreaHeight)
          tabAreaHeight = tlpd.height; 
        if (ttpd != null && ttpd.height > tabAreaHeight)
          tabAreaHeight = ttpd.height; 
        tabAreaX = contentX;
        tabAreaY = contentY;
        tabAreaWidth = contentWidth;
        contentY += tabAreaHeight;
        contentHeight -= tabAreaHeight;
        break;
      }
    }
    RegionUI<?, ?> tabRegion = tabUi.getTabAreaUI();
    // Either region may be missing and is then left alone.
    if (tabRegion != null)
      tabRegion.setRegionBounds(tabAreaX, tabAreaY, tabAreaWidth, tabAreaHeight);
    RegionUI<?, ?> contentRegion = tabUi.getContentUI();
    if (contentRegion != null)
      contentRegion.setRegionBounds(contentX, contentY, contentWidth, contentHeight);
  }
  
  protected JideTabbedPane tabbedPane;
  
  protected boolean painting;
  
  protected boolean uiInstalled;
  
  private static final String[] encodedStrings = decode(new String[] { "", "", "" });
  
  protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJideTabbedPaneUI.class);
  
  protected static final SafeMethod.OneArg<JideTabbedPane, Void, Insets> setTabInsetsMethod = new SafeMethod.OneArg<>(JideTabbedPane.class, encodedStrings[1], Insets.class, null);
  
  /**
   * Reflective handle on a base-class field, resolved by name when the class is initialised.
   */
  protected static final SafeField<Integer> tabFlag = new SafeField<>(BasicJideTabbedPaneUI.class, encodedStrings[2]);
  
  // XOR-unmasks the string constants in place
  private static String[] decode(String[] strings) {
    // The key repeats every five characters, chosen by index modulo 5; results are interned and
    // written back into the array passed in.
    for (int n = 0; n < strings.length; n++) {
      char[] chars = strings[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        char key;
        switch (i % 5) {
          case 0: { key = (char) 9; break; }
          case 1: { key = (char) 74; break; }
          case 2: { key = (char) 98; break; }
          case 3: { key = (char) 30; break; }
          default: { key = (char) 90; break; }
        }
        chars[i] ^= key;
      }
      strings[n] = new String(chars).intern();
    }
    return strings;
  }
  
  /**
   * Scroll layout that first fits the scroll buttons to the tab leading component before the
   * normal scroll layout.
   */
  protected class ScrollLayout extends BasicJideTabbedPaneUI.TabbedPaneScrollLayout { @Override
    public void layoutContainer(final Container parent) {
      TabLeadingComponent c = null;
      final JideTabbedPane v = CezanneJideTabbedPaneUI.this.tabbedPane;
      for (Component p : v.getComponents()) {
        if (p instanceof TabLeadingComponent) {
          c = (TabLeadingComponent)p;
          break;
        } 
      } 
      // With a leading component the layout runs twice: the first pass gives the component its
      // size, that size is split into a per-button size, and the second pass uses the new button
      // size.
      if (c != null) {
        super.layoutContainer(parent);
        Dimension preferredSize = c.getPreferredSize();
        int buttonCount = 0;
        for (AbstractButton btn : CezanneJideTabbedPaneAUI.getButtons(v)) {
          if (((ButtonFilter.MatcherImpl)null).matches(btn))
            buttonCount++; 
        } 
        // No counted buttons falls back to 16 by 16, which also avoids dividing by zero. Otherwise
        // the size is split evenly, so 48 by 16 over 3 buttons gives 16 by 5.
        if (buttonCount == 0) {
          preferredSize.height = 16;
          preferredSize.width = 16;
        } else {
          preferredSize.width /= buttonCount;
          preferredSize.height /= buttonCount;
        } 
        CezanneJideTabbedPaneUI.this.updateButtonSize(preferredSize);
      } 
      super.layoutContainer(parent);
      // afterLayout runs once, after the final layout pass.
      if (c != null)
        c.afterLayout(); 
    }
    
    protected ScrollLayout() {
      super();
    }
  }
  
  public class CloseButton extends BasicJideTabbedPaneUI.TabCloseButton {

    public CloseButton(int tabPlacement) {
      super(tabPlacement);
    }

    @Override
    public void updateUI() {
      // Every updateUI installs a fresh CloseButtonUI, so a look-and-feel refresh keeps the custom
      // button painting.
      setUI(new CloseButtonUI());
    }

    @Override
    protected void paintComponent(Graphics g) {
      // Painting goes through a copy, so state changed by the UI does not reach the caller's
      // Graphics. The copy is disposed in finally, and a null Graphics is passed on as null.
      Graphics sg = g == null ? null : g.create();
      try {
        ui.update(sg, this);
      } finally {
        if (sg != null)
          sg.dispose(); 
      } 
    }

    private static final long serialVersionUID = 1L;
  }

}
