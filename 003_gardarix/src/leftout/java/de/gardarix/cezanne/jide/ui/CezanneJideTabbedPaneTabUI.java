/*
 * Paints one tab of a JIDE tabbed pane as a styled region. installStyle must run first: it reads
 * the style insets, trims them, rotates them for the tab placement, hands them to the owning
 * tabbed pane UI, and caches the inset size that paintTab and getHalfInsetSize read. paintTab
 * shrinks the given rectangle by that inset and finds the tab at the rectangle's centre. It merges
 * selection and focus into the region state and paints the region with the shrunk bounds. The tab
 * index it finds stays readable through getRenderingTabIndex.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneTabUI extends CezanneComponentRegion<CezanneJideTabbedPaneAUI, JideTabbedPane> implements CezannePropertiesTabbedPaneTab {

  public CezanneJideTabbedPaneTabUI(CezanneJideTabbedPaneAUI ui, CezanneRegion parent) {
    super(ui, parent);
  }
  
  @Override
  public void installStyle(CezanneContext<JideTabbedPane> ctx, boolean update, boolean main) {
    super.installStyle(ctx, update, main);
    JideTabbedPane tp = ctx.getComponent();
    Insets ins = ctx.getInsets(null);
    // Each side is trimmed and clamped at zero, so top 3 becomes 2, and left 5 becomes 0 rather
    // than -2.
    ins.top = Math.max(0, ins.top - 1);
    ins.bottom = Math.max(0, ins.bottom - 1);
    ins.left = Math.max(0, ins.left - 7);
    ins.right = Math.max(0, ins.right - 7);
    Insets tmp = new Insets(0, 0, 0, 0);
    // rotateInsets maps these top-placement insets to the pane's current placement and writes them
    // into tmp, leaving ins as read.
    BasicJideTabbedPaneUI.rotateInsets(ins, tmp, tp.getTabPlacement());
    componentUI.setTabInsets(tmp);
    // Cached for paintTab and getHalfInsetSize; it stays 0 until installStyle has run.
    this.insetSize = insetSizeProperty.get(ctx).intValue();
  }
  
  public int getHalfInsetSize() {
    // Integer division, so an inset size of 7 gives 3.
    return this.insetSize / 2;
  }
  
  public void paintTab(Graphics g, Rectangle tabRect, int viewFlags) {
    int x = tabRect.x;
    int y = tabRect.y;
    int w = tabRect.width;
    int h = tabRect.height;
    JideTabbedPane tp = this.componentUI.getJComponent();
    BasicJideTabbedPaneUI ui = (BasicJideTabbedPaneUI) tp.getUI();
    // Placements 1 and 3 are SwingConstants.TOP and BOTTOM, where tabs run along the x axis.
    boolean horizontal = ((tp.getTabPlacement() == 1) || (tp.getTabPlacement() == 3));
    boolean leftToRight = CezanneJavaUtil.isLeftToRight(tp);
    // Shrinks only along the axis the tabs run on: with insetSize 10, a horizontal tab at x 100
    // and width 80 becomes x 105 and width 72.
    if (horizontal) {
      w -= (this.insetSize - 2);
      x += getHalfInsetSize();
    } else {
      h -= (this.insetSize - 2);
      y += getHalfInsetSize();
    } 
    // Right-to-left panes move x further by insetSize - 1, which is 9 more for insetSize 10.
    if (horizontal && !leftToRight)
      x += this.insetSize - 1; 
    viewFlags |= getRegionState();
    // The centre of the shrunk rectangle is hit-tested to find which tab is being painted, instead
    // of taking an index from the caller.
    int cx = x + w / 2;
    int cy = y + h / 2;
    // In right-to-left panes the centre is shifted by the viewport offset read through the
    // reflective accessor, whose fallback value is 0.
    if (!leftToRight)
      cx -= viewportOffsetAccessor.invoke(ui._tabScroller.viewport).intValue(); 
    // Gets -1 when no tab lies at the centre. Focus is then never set, and the tab counts as
    // selected only if the pane's selected index is also -1.
    this.tabIndex = ui.getTabAtLocation(cx, cy);
    boolean selected = (this.tabIndex == tp.getSelectedIndex());
    if (selected) {
      viewFlags |= 0x10;
    } else {
      viewFlags &= ~8;
    } 
    boolean foc = (this.tabIndex != -1 && tp.isEnabledAt(this.tabIndex) && this.tabIndex == this.componentUI.getFocusedTabIndex());
    if (foc)
      viewFlags |= 2; 
    // The state is stored before the bounds and the paint, so paintRegion sees the merged flags;
    // endRegionPaint closes the paint afterwards.
    setRegionState(viewFlags);
    setRegionBounds(x, y, w, h);
    paintRegion(g);
    endRegionPaint();
  }
  
  @PrivateAPI
  public int getRenderingTabIndex() {
    return this.tabIndex;
  }
  
  protected int insetSize;
  
  protected int tabIndex;
  
  private static final String[] encodedStrings = decode(new String[] { "", "" });
  
  /**
   * Reflective no-arg accessor on the viewport type with 0 as its fallback result, used only for
   * right-to-left centring.
   */
  protected static final SafeMethod.NoArgMethod<JViewport, Integer> viewportOffsetAccessor = new SafeMethod.NoArgMethod<>(new SafeType(encodedStrings[1], true), encodedStrings[0], Integer.valueOf(0));
  
  // XOR-unmasks the string constants in place
  private static String[] decode(String[] strings) {
    // The key repeats every five characters, chosen by index modulo 5; each result is interned and
    // written back into the same array, which is returned.
    for (int n = 0; n < strings.length; n++) {
      char[] chars = strings[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        char key;
        switch (i % 5) {
          case 0: { key = (char) 9; break; }
          case 1: { key = (char) 8; break; }
          case 2: { key = (char) 42; break; }
          case 3: { key = (char) 94; break; }
          default: { key = (char) 56; break; }
        }
        chars[i] ^= key;
      }
      strings[n] = new String(chars).intern();
    }
    return strings;
  }
  
}
