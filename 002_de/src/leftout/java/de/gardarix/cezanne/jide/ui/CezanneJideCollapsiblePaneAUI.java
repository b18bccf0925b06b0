/*
 * Styles a Jide CollapsiblePane and its title pane through the attached-region framework. createUI
 * builds the delegate. installUI picks a base style from the pane's style value, installs the
 * parent UI and wraps the pane's layout. It then attaches a second delegate to the first
 * BasicCollapsiblePaneTitlePane child. That title-pane delegate reads focus, hidden-content and
 * emphasis state from its owner to form its region state, swaps look-and-feel toggle icons for a
 * blank icon, and paints a themed icon centred over the toggle button instead. The wrapping layout
 * runs Jide's own layout first and then resizes the content component against the title pane's
 * bounds.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import de.gardarix.cezanne.CezanneComponentInfo;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.CezanneJideThemePainter;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePane;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * UI delegate for the {@link CollapsiblePane} Jide component class.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideCollapsiblePaneAUI extends AttachedRegionUI<CollapsiblePane> implements CezannePropertiesCollapsiblePane {

  /**
   * The UI attached to the title pane of a collapsible pane.
   */
  public static class CollapsiblePaneTitlePaneAUI extends AttachedRegionUI<JComponent> implements CezannePropertiesCollapsiblePaneTitlePane {

    /**
     * The owner {@code CollapsiblePaneAUI} object.
     */
    protected CezanneJideCollapsiblePaneAUI owner;

    /**
     * Themed icons read from the style context in installStyle; paint draws them for styles 1 and
     * 2, but only while the pane still holds the blank icon in the matching slot.
     */
    protected Icon expandedIcon;
    protected Icon collapsedIcon;
    public static boolean mirrored;
    /**
     * Component name that paint compares against to find the toggle button among the title pane's
     * children.
     */
    private static final String buttonName = decode("", new int[] {89, 48, 77, 125, 114});

    /**
     * Construct a new {@code TitlePaneUI}.
     * 
     * @param owner The owning {@code CollapsiblePaneAUI} object.
     * @param actualComp The actual component.
     */
    public CollapsiblePaneTitlePaneAUI(CezanneJideCollapsiblePaneAUI owner, JComponent actualComp) {
      super(actualComp, RegionId.COLLAPSIBLE_PANE_TITLE_PANE);
      // Cleared in uninstallUI, so every method below that dereferences owner works only while the
      // delegate is installed.
      this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRegionState() {
      // Bits 8, 0x20 and 0x40 are OR-ed onto the inherited state; a focused, emphasized pane whose
      // content is hidden yields the base state | 0x68.
      int state = super.getRegionState();
      // pane has the focus
      if (owner.getJComponent().isFocusOwner()) {
        state |= 8;
      }
      // content is not showing
      if (!owner.isContentShowing()) {
        state |= 0x20;
      }
      // pane is emphasized
      if (owner.getJComponent().isEmphasized()) {
        state |= 0x40;
      }
      return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneDirection getRegionDirection() {
      // The title pane takes the owner's direction, so both regions are styled with the same
      // orientation.
      return owner.getRegionDirection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomStyleBindingValue() {
      return owner.getCustomStyleBindingValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uninstallUI(JComponent c) {
      super.uninstallUI(c);
      // After super.uninstallUI, the back-reference is dropped; any later call that reaches owner
      // throws a NullPointerException.
      owner = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installStyle(CezanneContext<JComponent> context, boolean appliedAuiChanged) {
      super.installStyle(context, appliedAuiChanged);
      CollapsiblePane pane = owner.getJComponent();
      // The themed icons are cached from the context first, because the pane's own icons are
      // replaced with the blank icon just below.
      expandedIcon = expandedIconAccessor.get(context);
      collapsedIcon = collapsedIconAccessor.get(context);
      // Only null or UIResource icons are replaced, so icons set by the application are kept;
      // paint later checks identity against blankIcon to decide whether to draw the themed icon.
      if (pane.getCollapsedIcon() == null || pane.getCollapsedIcon() instanceof UIResource) {
        pane.setCollapsedIcon(CezanneJideThemePainter.blankIcon);
      }
      if (pane.getExpandedIcon() == null || pane.getExpandedIcon() instanceof UIResource) {
        pane.setExpandedIcon(CezanneJideThemePainter.blankIcon);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(CezanneContext<JComponent> context, Graphics gfx) {
      boolean b = mirrored;

      CollapsiblePane pane = owner.getJComponent();

      // The foreground is replaced when it is a UIResource or the colour this UI installed
      // earlier, recorded in the component info so the next pass recognizes it; the new Color
      // copies RGB with alpha and is not a UIResource.
      Color col = pane.getForeground();
      CezanneComponentInfo cci = CezanneUtil.getComponentInfo(pane);
      if (col instanceof UIResource || col == cci.getInstalledColor(ColorUsage.FOREGROUND)) {
        col = new Color(context.getColor(ColorUsage.FOREGROUND).getRGB(), true);
        pane.setForeground(col);
        cci.setInstalledColor(ColorUsage.FOREGROUND, col);
      }

      // The first JButton child with the expected name is taken as the toggle button; without one,
      // no icon is painted.
      JButton toggleButton = null;
      for (Component component : getJComponent().getComponents()) {
        if (component instanceof JButton && buttonName.equals(component.getName())) {
          toggleButton = (JButton)component;
          break;
        }
      }
      // A hidden or zero-sized button has not been laid out, so there is nowhere to centre the
      // icon.
      if (toggleButton != null && toggleButton.isVisible() && toggleButton.getWidth() > 0 && toggleButton.getHeight() > 0) {
        Icon icon = null;
        int style = pane.getStyle();
        boolean collapsed = pane.isCollapsed();
        // Styles 0 and 3 use the arrow icons chosen by collapsed state; styles 1 and 2 use the
        // cached icons only when the pane shows blankIcon; any other style paints nothing; e.g.
        // style 2, collapsed, with an application icon leaves icon null.
        if (style != 1 && style != 2) {
          if (style == 0 || style == 3) {
            icon = (collapsed ? collapsedArrowAccessor : expandedArrowAccessor).get(context);
          }
        } else if (collapsed) {
          if (pane.getCollapsedIcon() == CezanneJideThemePainter.blankIcon) {
            icon = collapsedIcon;
          }
        } else {
          if (pane.getExpandedIcon() == CezanneJideThemePainter.blankIcon) {
            icon = expandedIcon;
          }
        }
        if (icon != null) {
          int iw = icon.getIconWidth(), ih = icon.getIconHeight();
          // Centres the icon in the button: a button at x=10 with width 20 and a 16-pixel icon
          // gives sx = 10 + (20 - 16) / 2 = 12.
          int sx = toggleButton.getX() + (toggleButton.getWidth() - iw) / 2;
          int sy = toggleButton.getY() + (toggleButton.getHeight() - ih) / 2;
          icon.paintIcon(getJComponent(), gfx, sx, sy);
        }
      }

      if (toggleState != 0) {
        mirrored = !b;
      }
    }
  }

  /**
   * The {@code TitlePaneUI} object that belongs to this pane.
   */
  protected CollapsiblePaneTitlePaneAUI titlePaneUI;


  /**
   * Construct a new {@code CollapsiblePaneAUI}.
   * 
   * @param pane The actual component.
   */
  public CezanneJideCollapsiblePaneAUI(CollapsiblePane pane) {
    super(pane);
  }

  /**
   * Creates a new {@code ComponentUI} for the {@link CollapsiblePane} Jide component.
   * 
   * @param component The component in need of a delegate.
   * @return The new {@code ComponentUI} delegate.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent component) {
    CollapsiblePane c = (CollapsiblePane)component;
    // Registers the new delegate through CezanneUtil under the first entry of the strings table.
    return CezanneUtil.createUI(c, new CezanneJideCollapsiblePaneAUI(c), strings[0]);
  }

  /**
   * Returns the UI attached to the title pane, or {@code null} if there is none.
   */
  public CollapsiblePaneTitlePaneAUI getTitlePaneUI() {
    return titlePaneUI;
  }

  /**
   * Returns the content component of the pane, or {@code null} if no pane is attached.
   */
  public JComponent getContentComponent() {
    CollapsiblePane pane = getJComponent();
    if (pane == null) {
      return null;
    }
    return pane.getActualComponent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void installUI(JComponent comp) {
    // A pane with no children is left untouched, so titlePaneUI stays null and no layout wrapper
    // is installed.
    if (comp.getComponentCount() == 0) {
      return;
    }

    CollapsiblePane pane = (CollapsiblePane)comp;
    String baseStyle;
    // Styles 1, 2 and 3 map to their own base style names from the strings table; 0 and any other
    // value fall back to the default entry.
    switch (pane.getStyle()) {
      case 1:
        baseStyle = strings[1];
        break;
      case 2:
        baseStyle = strings[3];
        break;
      case 3:
        baseStyle = strings[4];
        break;
      default:
        baseStyle = strings[2];
    }
    applyStyleName(baseStyle);

    super.installUI(comp);

    pane.setFocusPainted(false);
    pane.setLayout(new CollapsiblePaneLayout(pane.getLayout()));

    BasicCollapsiblePaneTitlePane titlePane = null;
    // Only the first BasicCollapsiblePaneTitlePane child gets a delegate; with none,
    // getTitlePaneUI returns null, which layoutContainer checks before adjusting content.
    for (Component c : pane.getComponents()) {
      if (c instanceof BasicCollapsiblePaneTitlePane) {
        titlePane = (BasicCollapsiblePaneTitlePane)c;
        break;
      }
    }
    if (titlePane != null) {
      titlePaneUI = new CollapsiblePaneTitlePaneAUI(this, titlePane);
      CezanneUtil.attachUI(titlePane, titlePaneUI);
    }
    // Restyles the content component once the pane's UI and title-pane delegate are in place.
    CezanneUtil.updateStyle(getJComponent().getActualComponent());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void installStyle(CezanneContext<CollapsiblePane> ctx, boolean appliedUiChanged) {
    super.installStyle(ctx, appliedUiChanged);
    // Only a null or UIResource background is replaced, keeping colours set by the application.
    if (getJComponent().getBackground() == null || getJComponent().getBackground() instanceof UIResource) {
      getJComponent().setBackground(CezanneUtil.DEFAULT_BACKGROUND);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void uninstallUI(JComponent c) {
    // Cleared before the parent teardown, so getTitlePaneUI returns null while uninstalling.
    titlePaneUI = null;
    super.uninstallUI(c);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CezanneDirection getRegionDirection() {
    // The sliding direction serves as the primary index, and the result is flipped on both axes.
    return CezanneDirection.forPrimaryIndex(getJComponent().getSlidingDirection()).flipBoth();
  }

  /**
   * Wraps the pane's previous layout manager, forwarding component registration and size queries
   * to it before adjusting the result.
   */
  protected static class CollapsiblePaneLayout implements LayoutManager {
    protected LayoutManager delegate;

    public CollapsiblePaneLayout(LayoutManager delegate) {
      this.delegate = delegate;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
      delegate.addLayoutComponent(name, comp);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
      delegate.removeLayoutComponent(comp);
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
      Dimension dimension = delegate.minimumLayoutSize(container);
      if (container instanceof CollapsiblePane) {
        CollapsiblePane pane = (CollapsiblePane)container;
        if (pane.getSlidingDirection() == SwingConstants.NORTH || pane.getSlidingDirection() == SwingConstants.SOUTH) {
          --dimension.height;
          if (CollapsiblePaneTitlePaneAUI.mirrored) {
            --dimension.width;
          }
        } else {
          --dimension.width;
        }
      }
      return dimension;
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
      Dimension dimension = delegate.preferredLayoutSize(container);
      if (container instanceof CollapsiblePane) {
        CollapsiblePane pane = (CollapsiblePane)container;
        if (pane.getSlidingDirection() == SwingConstants.NORTH || pane.getSlidingDirection() == SwingConstants.SOUTH) {
          --dimension.height;
          if (CollapsiblePaneTitlePaneAUI.mirrored) {
            --dimension.width;
          }
        } else {
          --dimension.width;
        }
      }
      return dimension;
    }

    @Override
    public void layoutContainer(Container container) {
      // The wrapped layout runs first, so the title pane's bounds are final before the content
      // bounds are derived from them.
      delegate.layoutContainer(container);
      if (container instanceof CollapsiblePane) {
        CollapsiblePane pane = (CollapsiblePane)container;
        // Without an attached delegate or title-pane delegate, the content keeps the bounds the
        // wrapped layout gave it.
        CezanneJideCollapsiblePaneAUI ui = (CezanneJideCollapsiblePaneAUI)CezanneUtil.getAttachedUI(pane);
        if (ui != null) {
          Dimension size = pane.getSize();
          CollapsiblePaneTitlePaneAUI titlePaneUI = ui.getTitlePaneUI();
          if (titlePaneUI != null) {
            Rectangle t = titlePaneUI.getJComponent().getBounds();
            JComponent content = ui.getContentComponent();
            Rectangle c = content.getBounds();
            if (pane.getSlidingDirection() == SwingConstants.NORTH || pane.getSlidingDirection() == SwingConstants.SOUTH) {
              // For NORTH or SOUTH sliding, the content shares the title's x and width and fills
              // the remaining height; a 200x300 pane with a 24-pixel title gives content 200 wide
              // and 276 high.
              c.x = t.x;
              c.width = t.width;
              c.height = size.height - t.height;
              if (CollapsiblePaneTitlePaneAUI.mirrored) {
                c.y = t.y;
                c.height = t.height;
                c.width = size.width - t.width;
              }
            } else {
              // For other directions, the content shares the title's y and height and fills the
              // remaining width.
              c.y = t.y;
              c.height = t.height;
              c.width = size.width - t.width;
            }
            content.setBounds(c);
          }
        }
      }
    }

  }

  /**
   * Whether the content area is filled and the content component is visible with a non-empty size.
   */
  public boolean isContentShowing() {
    // Returns false when the content area is not filled; the title-pane delegate sets state bit
    // 0x20 from this result.
    if (!getJComponent().isContentAreaFilled()) {
      return false;
    }
    JComponent content = getContentComponent();
    return content.isVisible() && content.getWidth() > 0 && content.getHeight() > 0;
  }

  /**
   * Decodes a string that is stored XOR-encoded with the given key.
   */
  private static String decode(String encoded, int[] key) {
    // Each char is XOR-ed with the key entry at i modulo the key length, so a five-entry key XORs
    // char 7 with key[2].
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % key.length]);
    }
    // Interning returns the canonical String instance for the decoded text.
    return new String(chars).intern();
  }

  public static int toggleState;
  /**
   * Key cycled by decode for every entry of strings.
   */
  private static final int[] STRING_KEY = {81, 13, 121, 113, 91};
  private static final String[] strings = {
    decode("", STRING_KEY),
    decode("", STRING_KEY),
    decode("", STRING_KEY),
    decode("", STRING_KEY),
    decode("", STRING_KEY),
  };
}
