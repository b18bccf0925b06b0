package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.swing.rootpane.DecoratedRootPaneUI;
import de.gardarix.cezanne.swing.rootpane.RootPaneLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * This class is a customizable <code>RootPaneUI</code> implementation 
 * for custom window decorations and background.
 * It is an extension of the <code>DecoratedRootPaneUI</code> 
 * implementing the {@link CezanneUI} interface.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRootPaneUI extends DecoratedRootPaneUI 
         implements CezanneUI<JRootPane>, CezannePropertiesRootPane
{
  protected CezanneContext<JRootPane> context;
  
  protected boolean titleBarVisible;
  protected boolean iconVisible;
  protected boolean titleVisible;
  protected boolean titlePaneShown;
  protected boolean borderVisible;
  protected Dimension borderSize;
  protected List<Image> iconImages;
  protected Window iconOwnerWindow;
  protected boolean maximized;
  protected Dimension lastSize;
  protected BackgroundTracker backgroundTracker;
  
  protected boolean windowActive;
  protected boolean resizePending;
  protected long lastWindowState;
  
  /**
   * Factory method for creating a new <code>CezanneRootPaneUI</code> object.
   * 
   * @param jc The component to create <code>CezanneRootPaneUI</code> for.
   * 
   * @return A new <code>CezanneRootPaneUI</code> instance.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent jc) {
    return new CezanneRootPaneUI();
  }

  
  /**
   * The window where the root pane is contained in.
   * 
   * @return The window where the root pane is contained in.
   */
  public Window getWindow() {
    return window;
  }
  
  // -----------------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * The <code>CezanneRootPaneUI</code> implementation initializing 
   * various installation instruments.
   * <p>
   * This method will be called by the <b>Swing Framework</b> on component creation. 
   * It delegates work to the 
   * implementations of methods {@link #installDefaults(JRootPane)},
   * {@link #installComponents(JRootPane)} and {@link #installListeners(JRootPane)}.
   * </p>
   * 
   * @param jc
   *          <br>
   *          The component to install this <code>CezanneRootPaneUI</code> in.
   */
  @Override
  public void installUI(JComponent jc) 
  {
    context = CezanneUtil.createContextForComponentUI(this, (JRootPane) jc);
    refreshWindowState();
    windowActive = true;
    
    updateComponentName();
    installTitlePane();
    final JRootPane rp = getJComponent();
    try {
      installDefaults(rp);
      installComponents(rp);
      installListeners(rp);
      installKeyboardActions(rp);

      if (hasWindowDecorations()) {
        showTitlePane();
        updateClientProperties();
      }
    } catch (IllegalStateException e) {
      throw e;
    }
    maximized = isMaximized();
    backgroundTracker = new BackgroundTracker(this);
    backgroundTracker.updateBackground();
    CezanneUtil.registerContext(context);
    PlatformUtil.getInstance().install(rp, this);
  }
  
  /**
   * The <code>CezanneRootPaneUI</code> implementation releasing 
   * various installation instruments.
   * <p>
   * This method will be called by the <b>Swing Framework</b> on component disposing. 
   * </p>
   * 
   * @param jc
   *          <br>
   *          The component to uninstall this <code>CezanneRootPaneUI</code>.
   */
  @Override
  public void uninstallUI(JComponent jc)
  {
    final JRootPane rp = getJComponent();
    final LayoutManager lm = rp.getLayout();
    try {
      if (lm instanceof RootPaneLayout) {
        ((RootPaneLayout) lm).uninstall(rp);
      }
    }
    catch (IllegalStateException e) {
      throw e;
    }

    try {
      restoreIconImages();
      super.uninstallUI(jc);
      uninstallTitlePane();
  
      if (backgroundTracker != null) {
        backgroundTracker.restoreBackground();
        backgroundTracker = null;
      }
    }
    catch (IllegalStateException e) {
      throw e;
    } 

    PlatformUtil.getInstance().uninstall(rp, this);
    CezanneUtil.unregisterContext(context);
    context.dispose();
    context = null;
  }
  
  // -----------------------------------------------------------------------------------------------------------------------------------------------------
  
  @Override
  protected void installDefaults(JRootPane c)
  {
    updateStyle();
  }
  
  @Override
  protected void uninstallDefaults(JRootPane c)
  {
    getContext().uninstallStyle();
  }

  
  @Override
  public void installStyle(CezanneContext<JRootPane> sc, boolean er, boolean shapeOnly) {
    borderSize = borderSizeProperty.get(sc);
    if(!shapeOnly) {
      if(!er)
      {
        final JRootPane rp = getJComponent();
        uninstallKeyboardActions(rp);
        installKeyboardActions(rp);
      }
      
      try {
        restoreIconImages();
        titleBarVisible = titleBarVisibleProperty.get(sc).booleanValue();
        iconVisible = iconVisibleProperty.get(sc).booleanValue();
        titleVisible = titleVisibleProperty.get(sc).booleanValue();
    
        if (iconVisible && titleVisible) {
          throw new IllegalStateException(iconVisibleProperty.getName() + 
                        lookupStrings[9] + titleVisibleProperty.getName() +
                        lookupStrings[8]);
        }
    
        borderVisible = borderVisibleProperty.get(sc).booleanValue();
        final Object[] iip = iconImagesProperty.get(sc);
        if (iip == null) {
          iconImages = null;
        } else {
          iconImages = new ArrayList<Image>();
          for (Object iio : iip) {
            Image img = null;
            if(iio instanceof Image) {
              img = (Image)iio;
            }
            else if(iio instanceof CezanneImage) {
              final CezanneImage ci = (CezanneImage)iio;
              img = ci.produceImage(sc, ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, CezanneScaling.DEFAULT, null, null);
            }
            
            if(img != null) {
              img = sc.getImageUtil().getImageSafe(img, ImageType.TOOLKIT, null);
              iconImages.add(img);
            } 
          }
        }
        updateIconImages();
      }
      catch (IllegalStateException e) {
        throw e;
      }  
    }
    getJComponent().revalidate();
    getJComponent().repaint();
  }

  
  /**
   * The Swing component being styled by this class.
   * 
   * @return The component to be styled by this class.
   */
  @UnclarifiedRequirement
  @Override
  public JRootPane getJComponent() {
    return context.getComponent();
  }


  @Override
  public CezanneContext<JRootPane> getContext() {
    return context;
  }

  /**
   * Access to the window state being represented by this root pane.
   * The flag <code>0x10</code> is added if there are window decorations 
   * and the window is active.
   * 
   * @return The actual state of the window to be represented.
   */
  @Override
  public int getRegionState() {
    int state = CezanneState.getComponentState(this);
    if(hasWindowDecorations() && isWindowActive()) {
      state |= 0x10;
    }
    
    return state;
  }
  
  /**
   * Window has to be active at the moment of calling this method to be considered as active.
   * While a resize is pending, the last reported active state is returned.
   * 
   * @return The windows active state.
   */
  public boolean isWindowActive() {
    boolean answer = false;
    if(resizePending)
    {
      SwingUtilities.invokeLater(new ResetResizingTask(this));
      answer = windowActive;
    }
    else {
      answer = (null != window && window.isActive() && windowActive);
    }
    
    return answer;
  }
  
  /**
   * Updates the window state and the active state, repainting if the 
   * active state changed.
   * @param windowState The current window state.
   * @param active The current active state.
   */
  public void updateWindowState(long windowState, boolean active) {
    if(lastWindowState != windowState) {
      resizePending = true;
    }
    
    lastWindowState = windowState;
    final boolean acBefore = isWindowActive();
    windowActive = active;
    if(acBefore != isWindowActive()) {
      handleWindowActivation(null);
    }
  }

  /**
   * The window/frame state direction 
   * (or <code>null</code> if it is not maximized).
   * 
   * @return The direction of the window/frame internal state.
   * 
   * @see CezanneDirection#MAXIMIZED
   */
  @Override
  public CezanneDirection getRegionDirection() {
    return isMaximized() ? CezanneDirection.MAXIMIZED : null;
  }
  
  //-----------------------------------------------------------------

  @Override
  public void update(Graphics g, JComponent c) {
    if(getWindow() != null) {
      updateMaximizedState();
      final Dimension ds = getJComponent().getSize();
      final boolean afterResize = !ds.equals(lastSize);
      PlatformUtil.getInstance().updateRootPane(getJComponent(), afterResize);
      lastSize = ds;
    }
    
    getContext().refresh().paint(g, true, false);
  }

  
  @Override
  public void paint(Graphics g, JComponent c) {
    getContext().refresh().paint(g, false, false);
  }

  /**
   * Default implementation does nothing.
   */
  @Override
  public void paint(CezanneContext<JRootPane> sc, Graphics g) {}

  @Override
  public void propertyChange(PropertyChangeEvent e) {
      String prop = e.getPropertyName();
      if (lookupStrings[13].equals(prop))
      {
        if (hasWindowDecorations()) {
          updateComponentName();
          if (titlePaneShown) {
            CezanneUtil.refreshComponent(getTitlePane());
          } else {
            showTitlePane();
          }
        }
        else {
          if (titlePaneShown) {
            hideTitlePane();
          }
          updateComponentName();
        }
      }
      else if (CezanneStrings.equals(prop, lookupStrings[10])) {
        super.propertyChange(e);
      }
      else if (prop.equals(lookupStrings[14])) {
        super.propertyChange(e);
      }
      else if (CezanneStrings.equals(prop, lookupStrings[11])) {
        // Nothing to do for this property.
      }
      
      if(CezanneUtil.isStyleProperty(e, context)) {
        updateStyle();
      }
        
      if(lookupStrings[12].equals(prop)) {
        updateClientProperties();
      }
  }
  
  // ----------------------------------------------------------------------------------------------------------
  
  
  @Override
  protected void refreshWindowState() {
    final Window oldWindow = window;
    super.refreshWindowState();

    restoreIconImages();
    updateIconImages();
    refreshBackgroundTracker();
    applyWindowStyle();
    PlatformUtil.getInstance().windowChanged(getJComponent(), oldWindow, window);
  }
 
  /**
   * Always returns false.
   * 
   * @return false.
   */
  @Override
  public boolean isRollover() {
    return false;
  }
  
  /**
   * Simply calls the corresponding method of the context.
   * 
   * @return The context representation of the pointer location on the root pane.
   */
  @Override
  public boolean contains(JComponent c, int x, int y) {
    return getContext().contains(x, y);
  }
  
  /**
   * No custom style binding is used.
   * 
   * @return Always <code>null</code>.
   * 
   * @see #updateStyle()
   */
  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }
  
  /**
   * Updates the style through the context.
   *    
   * @return The result of the context's style update.
   */
  @Override
  public boolean updateStyle() 
  {
    return context.updateStyle();
  }

  /**
   * Determines if window decorations are supported by the 
   * associated LookAndFeel and used by the root pane. 
   * 
   * @return <code>true</code> if window decorations are enabled, <code>false</code> otherwise
   */
  protected boolean hasWindowDecorations() {
    final LookAndFeel laf = getContext().getLookAndFeel();
    return (laf != null && laf.getSupportsWindowDecorations() &&
            getJComponent().getWindowDecorationStyle() != JRootPane.NONE);
  }

  @Override
  protected void installWindowListeners() {
    super.installWindowListeners();
    if (window != null) {
      window.addWindowListener(RootPaneWindowListener.INSTANCE);
    }
  }

  @Override
  protected void uninstallWindowListeners() {
    if (window != null) {
      window.removeWindowListener(RootPaneWindowListener.INSTANCE);
    }
    super.uninstallWindowListeners();
  }

  protected void handleWindowOpened(WindowEvent we) {
    if (getContext() != null) {
      CezanneLookAndFeel laf = getContext().getLookAndFeel();
      if (laf != null) {
        CezanneConfig config = laf.getConfig();
        if (config != null && config.getKeepWindowOnScreen().isValue()) {
          this.keepWindowOnScreen(we.getWindow());
        }
      }
    }
  }
  
  protected void handleWindowActivation(WindowEvent we) {
    final Boolean dra = repaintOnActivation.get(getContext());
    if (dra.booleanValue()) {
      final JRootPane rp = getJComponent();
      if(rp != null) {
        rp.repaint();
      }
    }
  }
  
  protected void keepWindowOnScreen(Window window) {
    if (window == null) {
      return;
    }

    boolean onScreen = false;
    double distance = Float.MAX_VALUE;
    java.awt.Rectangle bounds = window.getBounds();
    java.awt.GraphicsConfiguration graphicsConfig = null;

    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();

    for (GraphicsDevice gd : devices) {
      // Try to find a graphics configuration that this
      // window intersects with
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      if (gc != null) {
        Rectangle gcBounds = gc.getBounds();
        if (bounds.intersects(gcBounds)) {
          onScreen = true;
          break;
        }

        float dx = (bounds.x + bounds.width / 2)
            - (gcBounds.x + gcBounds.width / 2);
        float dy = (bounds.y + bounds.height / 2)
            - (gcBounds.y + gcBounds.height / 2);

        double z = Math.sqrt(dx * dx + dy * dy);

        if (z < distance) {
          graphicsConfig = gc;
          distance = z;
        }
      }
    }
  
    // If this window does not intersect with any graphics configuration
    // (because, for example, it is out of bounds) then use the closest
    // one
    if (!onScreen && graphicsConfig != null) {
      java.awt.Rectangle bounds2 = graphicsConfig.getBounds();
  
      if (bounds.x < bounds2.x) {
        bounds.x = bounds2.x;
      }
      else if (bounds.x + bounds.width > bounds2.x + bounds2.width) {
        bounds.x = (bounds2.x + bounds2.width) - bounds.width;
      }
  
      if (bounds.y < bounds2.y) {
        bounds.y = bounds2.y;
      }
      else if (bounds.y + bounds.height > bounds2.y + bounds2.height) {
        bounds.y = (bounds2.y + bounds2.height) - bounds.height;
      }
  
      window.setBounds(bounds);
    }
  }
  
  @Override
  protected void installTitlePane() {
    if (titlePane == null) {
      super.installTitlePane();
    }
  }
  
  protected void applyWindowStyle() {
    if (getJComponent().getParent() instanceof Window) {
      CezanneUtil.installWindowStyle((Window) getJComponent().getParent(), getContext().getWindowContext());
    }
  }

  protected void updateIconImages() {
    if (iconImages == null) {
      return;
    }
    if (!(getJComponent().getParent() instanceof Window)) {
      return;
    }

    final Window window = (Window) getJComponent().getParent();

    if (window.getOwner() != null) {
      return;
    }
    if (window.getIconImages().size() > 0) {
      return;
    }
    window.setIconImages(iconImages);
    iconOwnerWindow = window;
  }

  protected void restoreIconImages() {
    if (iconOwnerWindow == null) {
      return;
    }
    List<Image> ii = iconOwnerWindow.getIconImages();
    if (CezanneJavaUtil.equals(ii, iconImages)) {
      iconOwnerWindow.setIconImages(null);
    }
    iconOwnerWindow = null;
  }
  
  /**
   * The boolean value indicating if the title bar is visible.
   * 
   * @return The value of titleBarVisible.
   */
  public boolean getTitleBarVisible() {
    return titleBarVisible;
  }

  
  /**
   * The boolean value indicating if the icon is visible. 
   * 
   * @return The value of iconVisible.
   */
  public boolean getIconVisible() {
    return iconVisible;
  }

  
  /**
   * The boolean value indicating if the title is visible. 
   * 
   * @return The value of titleVisible.
   */
  public boolean getTitleVisible() {
    return titleVisible;
  }

  
  /**
   * The boolean value indicating if the border is visible.
   * 
   * @return The value of borderVisible.
   */
  public boolean getBorderVisible() {
    return borderVisible;
  }

  
  /**
   * The size of the border.
   * 
   * @return The value of borderSize.
   */
  public Dimension getBorderSize() {
    return borderSize;
  }
  
  @Override
  protected MouseInputListener createMouseInputListener() {
      return PlatformUtil.getInstance().createMouseInputListener(getJComponent());
  }
  
  @Override
  protected void showTitlePane() {
    super.showTitlePane();
    titlePaneShown = true;
  }
  @Override
  protected void hideTitlePane() {
    super.hideTitlePane();
    titlePaneShown = false;
  }
  
  @Override
  public void updateDecorations() {
    // Intentionally empty.
  }
  
  @Override
  protected void removeDecorations() {
    // Intentionally empty.
  }
  
  protected void updateComponentName() { 
    final int decorationStyle = hasWindowDecorations() ? getJComponent().getWindowDecorationStyle() :
      JRootPane.NONE;
    
    String name = null;
  
    switch (decorationStyle) {
    case JRootPane.NONE:
      break;
    case JRootPane.ERROR_DIALOG:
      name = lookupStrings[0];
      break;
    case JRootPane.FRAME:
      name = lookupStrings[7];
      break;
    case JRootPane.INFORMATION_DIALOG:
        name = lookupStrings[3];
      break;
    case JRootPane.PLAIN_DIALOG:
        name = lookupStrings[5];
      break;
    case JRootPane.QUESTION_DIALOG:
        name = lookupStrings[6];
      break;  
    case JRootPane.WARNING_DIALOG:
      name = lookupStrings[2];
      break;
    case JRootPane.COLOR_CHOOSER_DIALOG:
        name = lookupStrings[4];
      break;
    case JRootPane.FILE_CHOOSER_DIALOG:
        name = lookupStrings[1];
      break;
    }

    getJComponent().setName(name);
  }
  
  protected Frame getWindowFrame() {
      return (window instanceof Frame ? (Frame) window : null);
  }
  
  protected boolean isMaximized() {
      final Frame frame = getWindowFrame();
      return (null != frame && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0);
  }

  
  public void updateMaximizedState() {
    final boolean maximizedBefore = isMaximized();
    if(maximizedBefore != maximized)
    {
      maximized = maximizedBefore;
      CezanneUtil.updateStyle(getJComponent());
      CezanneUtil.refreshComponent(getTitlePane());
    }
  }
  
  protected void updateClientProperties() {
    CezanneUtil.applyClientProperties(getTitlePane(), CezanneUtil.getClientPropertiesTag(getJComponent()));
  }

  @Override
  protected JComponent createTitlePane() {
    return new CezanneWindowTitlePane();
  }
  
  @Override
  protected LayoutManager createLayoutManager() { 
    return new RootPaneLayout();
  }
  
  public void refreshBackgroundTracker() {
    if(backgroundTracker != null) {
      backgroundTracker.updateBackground();
    }
  }
  
  private static final String[] lookupStrings;
  static {
    String[] strings = new String[15];
    String encoded = "";
    int step = -1;
    do {
      char[] chars = encoded.toCharArray();
      for (int idx = 0, len = chars.length; len > idx; ++idx)
      {
        chars[idx] ^= "}1\u0002K'".charAt(idx % 5);
      }
      String decoded = String.valueOf(chars).intern();
      switch (step) {
      case 0:
        strings[1] = decoded;
        encoded = "";
        step = 1;
        continue;
      case 1:
        strings[2] = decoded;
        encoded = "";
        step = 2;
        continue;
      case 2:
        strings[3] = decoded;
        encoded = "";
        step = 3;
        continue;
      case 3:
        strings[4] = decoded;
        encoded = "";
        step = 4;
        continue;
      case 4:
        strings[5] = decoded;
        encoded = "";
        step = 5;
        continue;
      case 5:
        strings[6] = decoded;
        encoded = "";
        step = 6;
        continue;
      case 6:
        strings[7] = decoded;
        encoded = "";
        step = 7;
        continue;
      case 7:
        strings[8] = decoded;
        encoded = "";
        step = 8;
        continue;
      case 8:
        strings[9] = decoded;
        encoded = "";
        step = 9;
        continue;
      case 9:
        strings[10] = decoded;
        encoded = "";
        step = 10;
        continue;
      case 10:
        strings[11] = decoded;
        encoded = "";
        step = 11;
        continue;
      case 11:
        strings[12] = decoded;
        encoded = "";
        step = 12;
        continue;
      case 12:
        strings[13] = decoded;
        encoded = "";
        step = 13;
        continue;
      case 13:
        strings[14] = decoded;
        break;
      default:
        strings[0] = decoded;
        encoded = "";
        step = 0;
        continue;
      }
      break;
    } while (true);
    lookupStrings = strings;
  }

  // ----------------------------------------------------------------------------------------------------------
  /**
   * Used for window event delegation.
   */
  protected static class RootPaneWindowListener extends WindowAdapter
  {
    public static final RootPaneWindowListener INSTANCE 
            = new RootPaneWindowListener();

    @Override
    public void windowOpened(WindowEvent we) {
      CezanneRootPaneUI rpui = getRootPaneUI(we.getComponent());
      if (rpui != null) {
        rpui.handleWindowOpened(we);
      }
    }

    @Override
    public void windowActivated(WindowEvent we) {
      CezanneRootPaneUI rpui = getRootPaneUI(we.getComponent());
      if (rpui != null) {
        rpui.handleWindowActivation(we);
      }
    }

    @Override
    public void windowDeactivated(WindowEvent we) {
      CezanneRootPaneUI rpui = getRootPaneUI(we.getComponent());
      if (rpui != null) {
        rpui.handleWindowActivation(we);
      }
    }
    
    @Override
    public void windowDeiconified(WindowEvent we) {
      CezanneRootPaneUI rpui = getRootPaneUI(we.getComponent());
      if (rpui != null) {
        rpui.resizePending = true;
      }
    }
    
    protected CezanneRootPaneUI getRootPaneUI(Component c) {
        CezanneRootPaneUI ui = null;
      if (c instanceof RootPaneContainer) {
        JRootPane rp = ((RootPaneContainer) c).getRootPane();
        if (rp != null) {
          RootPaneUI rpui = rp.getUI();
          if (rpui instanceof CezanneRootPaneUI) {
            ui = (CezanneRootPaneUI) rpui;
          }
        }
      }
      
      return ui;
    }
  }

  /**
   * Sets the background color of the corresponding window to the 
   * background color of the context and restores the original color afterwards.
   */
  protected static class BackgroundTracker {
      protected CezanneRootPaneUI rootPane;
      protected Window window;
      protected Color appliedColor;
      protected Color originalColor;

      public BackgroundTracker(CezanneRootPaneUI rootPane) {
          super();
          this.rootPane = rootPane;
      }

      protected Window findWindow() {
          JRootPane jrootPane = rootPane.getJComponent();
          if (jrootPane == null) {
              return null;
          } else {
              Container parent = jrootPane.getParent();
              return parent instanceof Window ? (Window)parent : null;
          }
      }

      public void updateBackground() {
          Window currentWindow = findWindow();
          if(currentWindow != window) {
              restoreBackground();
              this.window = currentWindow;
              if(window != null) {
                  Color color = window.getBackground();
                  if(color == null || color instanceof UIResource) {
                      originalColor = color;
                      applyBackground();
                  }
              }
          }
          else if(window != null && window.getBackground() == appliedColor) {
              applyBackground();
          }
      }

      protected void applyBackground() {
          final Color color = rootPane.getContext().getColor(ColorUsage.BACKGROUND);
          window.setBackground(color);
          appliedColor = color;
      }

      public void restoreBackground() {
          if(window != null) {
              Color color = window.getBackground();
              if(color == appliedColor) {
                  window.setBackground(originalColor);
              }
          }
          window = null;
          appliedColor = null;
          originalColor = null;
      }
  }

  // --- members used by the window mouse listener of 002

  public JRootPane getRootPane() {
    return getJComponent();
  }

  /**
   * Returns the layered pane of the root pane: the area below the title pane holding the content.
   */
  public JComponent getContentComponent() {
    JRootPane rootPane = getJComponent();
    return rootPane == null ? null : rootPane.getLayeredPane();
  }

  /**
   * Returns whether resizing keeps to the window's own minimum size (otherwise the content's minimum
   * size plus the root pane insets is used).
   */
  public boolean isWindowMinimumSizeUsed() {
    return true;
  }

  /**
   * Returns whether the minimum size of the content already includes the top and side insets.
   */
  public boolean isInsetsIncluded() {
    return false;
  }

  /**
   * Returns a minimum window size set by the style, or <code>null</code>.
   */
  public Dimension getMinimumWindowSize() {
    CezanneContext<JRootPane> ctx = getContext();
    return ctx == null ? null : ctx.getDimension("minimumWindowSize", 0, null);
  }

  /**
   * Whether the window can be resized at its border: it is decorated by the look and feel and resizable.
   */
  public boolean hasResizeBorder() {
    if (!hasWindowDecorations()) {
      return false;
    }
    final Window w = getWindow();
    if (w instanceof java.awt.Frame) {
      return ((java.awt.Frame) w).isResizable();
    }
    if (w instanceof java.awt.Dialog) {
      return ((java.awt.Dialog) w).isResizable();
    }
    return false;
  }
}
