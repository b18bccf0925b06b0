/*
 * Skins a JIDE BannerPanel with the Cezanne region machinery: installUI registers a title-label
 * listener and then creates, configures and attaches a panel region whose context paints the
 * banner background. The listener waits until the title label's parent is added to the panel,
 * removes itself, and calls updateTitleFonts to set fonts and names on the title and subtitle
 * labels. Painting covers only the band from the top of one BorderLayout child down to the panel's
 * bottom. Style property changes refresh this UI's style and then the region's, and uninstallUI
 * detaches the region before the superclass runs.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.dialog.BannerPanel;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneNamedUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

@CodeGroup("cezanne-jide-common")
public class BannerPanelUI extends CezannePanelUI implements CezanneNamedUI<JPanel> {
  
  /**
   * Created in installUI and set to null in uninstallUI; propertyChange and paintBackground read
   * it, so they rely on the UI being installed.
   */
  protected RegionUI<BannerPanelUI, JPanel> region;
  
  /**
   * Filled at class load by decode in declared order; titleFont reads index 5, and because this
   * array is declared first, static initialisation fills it before that font is built.
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };
  
  /**
   * Shared 8-point plain fallback for labels without a Cezanne context; as a FontUIResource it is
   * marked as supplied by the UI rather than by the application.
   */
  protected static final Font titleFont = new FontUIResource(STRINGS[5], Font.PLAIN, 8);

  /** Reverses the XOR encoding of the string constants. */
  private static String decode(String encoded) {
    // Each char is XORed with a key picked by its position modulo 5, so applying the routine twice
    // returns the input; for index 7, 7 % 5 = 2 selects key 80.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 60;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public String getRegionName() {
    return STRINGS[4];
  }
  
  @Override
  public Rectangle getRegionBounds() {
    // Bounds start at the origin in the component's own coordinates and cover its full current
    // size.
    return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
  }

  protected BannerPanel getBannerPanel() {
    // Assumes installUI was given a BannerPanel; any other JPanel makes this cast throw
    // ClassCastException.
    return (BannerPanel) getJComponent();
  }

  @Override
  public String getTag() {
    return CezanneUtil.getClientPropertiesTag(getJComponent());
  }

  @Override
  public Color getColor(ColorUsage usage) {
    return context.getColor(usage, false);
  }
  
  @Override
  public void installUI(JComponent c) {
    super.installUI(c);

    // Registered before the region exists; the listener calls back into updateTitleFonts later,
    // once the title label's container has been added.
    TitleLabelListener.install(this);
    
    region = new RegionUI<BannerPanelUI, JPanel>(this, CezanneSwingRegions.PANEL);
    region.setRegionName(STRINGS[3]);
    // Forcing the region context opaque makes paintBackground fill the area before drawing its
    // layers; attach runs only after name and opacity are set.
    region.getContext().setOpaque(true);
    region.attach();
  }
  
  protected void updateTitleFonts() {
    BannerPanel bannerPanel = getBannerPanel();
    JComponent titleLabel = bannerPanel.getTitleLabel();
    if (titleLabel != null) {
      // A label with its own Cezanne context gets that context's title font, otherwise the shared
      // fallback; the subtitle follows the same rule and also has its border cleared.
      CezanneContext titleContext = CezanneUtil.getContext(titleLabel);
      bannerPanel.setTitleFont(titleContext != null ? titleContext.getTitleFont() : titleFont);
      titleLabel.setName(STRINGS[1]);
    }
    JComponent subtitleLabel = bannerPanel.getSubtitleLabel();
    if (subtitleLabel != null) {
      CezanneContext subTitleContext = CezanneUtil.getContext(subtitleLabel);
      bannerPanel.setSubTitleFont(subTitleContext != null ? subTitleContext.getTitleFont() : titleFont);
      subtitleLabel.setBorder(null);
      subtitleLabel.setName(STRINGS[0]);
    }
  }
  
  @Override
  public void uninstallUI(JComponent c) {
    // Region teardown precedes super.uninstallUI, the reverse of installUI, where the region is
    // built after the superclass installs.
    region.detach();
    region = null;
    
    super.uninstallUI(c);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (CezanneUtil.isStyleChange(evt, context)) {
      // This UI's style is updated first, then the region's.
      updateStyle();
      region.updateStyle();
    }
  }
  
  @Override
  public void paint(CezanneContext<JPanel> context, Graphics g) {
    JPanel panel = getJComponent();
    LayoutManager panelLayout = panel.getLayout();
    // Example: if the child at the selected BorderLayout position sits at y = 40 in a
    // 200-pixel-high panel, the painted rectangle is (0, 40, width, 160); nothing is painted
    // without a BorderLayout or with that position empty.
    if (panelLayout instanceof BorderLayout) {
      BorderLayout borderLayout = (BorderLayout) panelLayout;
      Component layoutComponent = borderLayout.getLayoutComponent(panel, STRINGS[2]);
      if (layoutComponent != null) { 
        paintBackground(context, g, new Rectangle(0, layoutComponent.getY(), panel.getWidth(), panel.getHeight() - layoutComponent.getY()));
      }
    }
  }
  
  protected void paintBackground(CezanneContext<JPanel> context, Graphics g, Rectangle bounds) {
    // The region context is refreshed before use; layers are drawn background, foreground, then
    // border, so the border is drawn last, over the others.
    CezanneContext<JPanel> regionContext = region.getContext().refresh();
    
    if (regionContext.isOpaque()) {
      regionContext.fillBackground(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }
    regionContext.paintLayer(PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
    regionContext.paintLayer(PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
    regionContext.paintLayer(PaintLayer.BORDER, g, bounds.x, bounds.y, bounds.width, bounds.height);
  }

  
  /**
   * One-shot helper that watches the banner panel as both container and property listener and
   * detaches itself after the title label's container arrives or the matching property fires.
   */
  protected static class TitleLabelListener extends ContainerAdapter implements PropertyChangeListener {

    BannerPanelUI owner;
    
    public TitleLabelListener(BannerPanelUI owner) {
      this.owner = owner;
    }
    
    /** Reverses the XOR encoding of the string constants. */
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 22;
            break;
          case 1:
            key = 103;
            break;
          case 2:
            key = 120;
            break;
          case 3:
            key = 38;
            break;
          default:
            key = 76;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
    
    /**
     * Returns null and registers nothing when the UI has no component; otherwise one listener
     * serves both roles so uninstall can remove it from both.
     */
    public static TitleLabelListener install(BannerPanelUI owner) {
      BannerPanel bannerPanel = owner.getBannerPanel();
      if (bannerPanel == null) {
        return null;
      } else {
        TitleLabelListener listener = new TitleLabelListener(owner);
        bannerPanel.addContainerListener(listener);
        bannerPanel.addPropertyChangeListener(listener);
        return listener;        
      }
    }
    
    public void uninstall() {
      BannerPanel bannerPanel = owner.getBannerPanel();
      if (bannerPanel != null) {
        bannerPanel.removeContainerListener(this);
        bannerPanel.removePropertyChangeListener(this);
      }
    }
    
    @Override
	public void componentAdded(ContainerEvent e) { 
      BannerPanel bannerPanel = owner.getBannerPanel();
      if (bannerPanel == null) {
        return;
      }
      
      JComponent titleLabel = bannerPanel.getTitleLabel();
      
      // Matches the added child against the title label's parent, not the label itself; the
      // listener detaches before the font update, so that update runs once.
      if (titleLabel != null && e.getChild() == titleLabel.getParent()) {
        uninstall();
        owner.updateTitleFonts();
      }
    }
    
    /**
     * Decoded at class load with this nested class's own key cycle, which differs from the outer
     * class's.
     */
    private static final String uninstallProperty = decode("");

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A matching property change removes the listener even if the title fonts were never
      // updated.
      if (CezanneStrings.equals(evt.getPropertyName(), uninstallProperty)) {
        uninstall();
      }
    }
    
  }
  
}
