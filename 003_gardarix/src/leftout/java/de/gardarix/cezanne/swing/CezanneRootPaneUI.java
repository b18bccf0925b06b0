/*
 * Swing root pane UI for this look and feel, installed per root pane, that ties the root pane to
 * its enclosing window. installUI creates the style context first, then binds the window, title
 * bar, border, layout, listeners and background sync; uninstallUI undoes them and disposes the
 * context. Style updates through the context feed installStyle, which reads border, title, icon,
 * corner and icon-image settings into fields. A single shared window listener routes open,
 * activation and deiconify events back to the UI of the affected window. Painting also polls for
 * maximize and size changes and forwards them to the platform layer.
 */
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
import de.gardarix.cezanne.swing.rootpane.RootPaneLayout;
import de.gardarix.cezanne.swing.rootpane.RootPaneUIBase;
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

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRootPaneUI extends RootPaneUIBase
        implements CezanneUI<JRootPane>, CezannePropertiesRootPane {

    /**
     * A new instance per component, so the fields below describe exactly one root pane.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneRootPaneUI();
    }

    public Window getWindow() { return window; }

    /**
     * Style context for the root pane; getJComponent reads the component from it, so it must exist
     * before any other install step and is null again after uninstallUI.
     */
    protected CezanneContext<JRootPane> context;
    protected boolean borderVisible;
    protected boolean titleVisible;
    protected boolean iconVisible;
    protected boolean titleBarActive;
    protected boolean cornersRounded;
    protected Dimension cornerSize;
    /**
     * Icons built by installStyle; null means none configured, and an empty list is still applied
     * by applyIconImages.
     */
    protected List<Image> iconImages;
    /**
     * Window whose icon images this UI set, so clearIconImages can take them back only from that
     * window.
     */
    protected Window iconOwner;

    /**
     * Last maximize state seen, so refreshMaximizedState reacts only to changes.
     */
    protected boolean maximizedState;
    /**
     * Root pane size at the previous update; null until the first paint.
     */
    protected Dimension lastSize;
    protected WindowBackgroundSync windowColorSync;

    /**
     * Stored activation flag combined with the window's own active state in isWindowActive.
     */
    protected boolean active;
    /**
     * While set, isWindowActive reports the stored flag instead of asking the window; set after
     * deiconifying or a new stamp.
     */
    protected boolean pendingRefresh;
    /**
     * Stamp of the last setActiveState call; a different stamp marks a pending refresh.
     */
    protected long stateStamp;

    @Override
    public void installUI(JComponent c) {
        // Created first because getJComponent and the later install steps read the root pane
        // through this context.
        context = CezanneUtil.createContextForComponentUI(this, (JRootPane) c);
        // Binding the window here runs refreshWindowColors before windowColorSync exists, so it
        // does nothing then; the sync is created and run explicitly below.
        refreshWindowBinding();
        active = true;
        updateTitleStyle();
        installBorder();
        final JRootPane root = getJComponent();

        installDefaults(root);
        installComponents(root);
        installListeners(root);
        installKeyboardActions(root);

        if (hasWindowDecorations()) {
            activateTitleBar();

            updateClientProperties();
        }

        // Seeds the maximize state so the first paint does not treat the current state as a
        // change.
        maximizedState = isMaximized();

        // setup window background sync
        windowColorSync = new WindowBackgroundSync(this);
        windowColorSync.update2();

        CezanneUtil.registerContext(context);

        PlatformUtil.getInstance().installRootPane(root, this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Layout is uninstalled only when it is the RootPaneLayout this UI created, leaving a
        // replacement layout untouched.
        final JRootPane rootPane = getJComponent();
        final LayoutManager layoutManager = rootPane.getLayout();
        if (layoutManager instanceof RootPaneLayout) {
            ((RootPaneLayout) layoutManager).uninstall(rootPane);
        }

        // Icons are cleared before the superclass teardown, while iconOwner and iconImages still
        // describe what was applied.
        clearIconImages();
        super.uninstallUI(c);
        uninstallBorder();
        // Puts back the window background saved on install, if the window still shows the color
        // set here.
        if (windowColorSync != null) {
            windowColorSync.restoreBackground();
            windowColorSync = null;
        }

        PlatformUtil.getInstance().uninstallRootPane(rootPane, this);
        CezanneUtil.unregisterContext(context);

        // Disposed last because the steps above still read the root pane through the context.
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JRootPane c) {
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(JRootPane c) {
        // Resets the style context rather than touching individual fields.
        getContext().reset();
    }

    @Override
    public void installStyle(CezanneContext<JRootPane> context, boolean initial, boolean onlyScale) {
        // Corner size is read on every call, including scale-only updates; everything else is
        // skipped when onlyScale is true.
        cornerSize = cornerSizeParam.get(context);
        if (!onlyScale) {
            // On a restyle, keyboard actions are removed and installed again so they follow the
            // new style.
            if (!initial) {
                final JRootPane rootPane = getJComponent();
                uninstallKeyboardActions(rootPane);
                installKeyboardActions(rootPane);
            }
            // Must run before iconImages is replaced, because clearIconImages removes the window's
            // icons only while they still match the old list.
            clearIconImages();
            borderVisible = borderVisibleParam.get(context);
            titleVisible = titleVisibleParam.get(context);
            iconVisible = iconVisibleParam.get(context);
            // Title and icon visibility are mutually exclusive; both set to true aborts the style
            // install with an exception.
            if (titleVisible && iconVisible) {
                throw new IllegalStateException(titleVisibleParam.getName() + lookupStrings[0] + iconVisibleParam.getName() + lookupStrings[1]);
            }
            cornersRounded = cornersRoundedParam.get(context);
            Object[] images = iconImagesParam.get(context);
            if (images == null) {
                iconImages = null;
            } else {
                iconImages = new ArrayList<Image>();
                // Plain images are used as they are, CezanneImage entries are rendered scaled to
                // an int ARGB buffered image, and entries of any other type are dropped; each kept
                // image then goes through getImageSafe as a toolkit image.
                for (Object e : images) {
                    Image icon = null;
                    if (e instanceof Image) {
                        icon = (Image) e;
                    } else if (e instanceof CezanneImage) {
                        Image scaled = ((CezanneImage) e).getImageScaled(context, ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, CezanneScaling.DEFAULT, null, null);
                        icon = scaled;
                    }
                    if (icon != null) {
                        Image prepared = context.getImageUtil().getImageSafe(icon, ImageType.TOOLKIT, null);
                        iconImages.add(prepared);
                    }
                }
            }
            // Applies the new list only if the window has no icons yet and no owner.
            applyIconImages();
        }
        getJComponent().revalidate();
        getJComponent().repaint();
    }

    @Override
    @UnclarifiedRequirement
    public JRootPane getJComponent() {
        // Valid only between installUI and uninstallUI; after uninstall the context is null.
        return context.getComponent();
    }

    @Override
    public CezanneContext<JRootPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // The active bit is added only for decorated root panes, so undecorated ones never style
        // as active.
        int state = CezanneState.getComponentState(this);

        if (hasWindowDecorations()) {
            if (isWindowActive()) {
                // mark the window as active
                state |= 0x10;
            }
        }
        return state;
    }

    public boolean isWindowActive() {
        // after deiconifying, report the stored state once and clear the flag later
        if (pendingRefresh) {
            // Each call while pending queues one more task that clears the flag on the event
            // thread; until then the stored flag wins over the window's state.
            SwingUtilities.invokeLater(new ClearPendingTask(this));
            return active;
        }
        return window != null && window.isActive() && active;
    }

    /**
     * A stamp that differs from the previous call starts a pending refresh, so both reads of
     * isWindowActive below use the stored flag; the repaint happens only when the reported state
     * changes.
     */
    public void setActiveState(final long stamp, final boolean active) {
        if (stateStamp != stamp) {
            pendingRefresh = true;
        }
        stateStamp = stamp;

        final boolean wasActive = isWindowActive();
        this.active = active;
        if (wasActive == isWindowActive()) return;

        // Passing null is fine because handleWindowActivation does not read the event.
        handleWindowActivation(null);
    }

    /**
     * Queued by isWindowActive to end the pending-refresh period after the current events are
     * handled.
     */
    static class ClearPendingTask implements Runnable {

        final CezanneRootPaneUI rootPaneUI;

        ClearPendingTask(CezanneRootPaneUI rootPaneUI) {
            this.rootPaneUI = rootPaneUI;
        }

        @Override
        public void run() {
            this.rootPaneUI.pendingRefresh = false;
        }
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return isMaximized() ? CezanneDirection.MAXIMIZED : null;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        if (getWindow() != null) {
            // Polled on each paint, which is where maximize changes are picked up.
            refreshMaximizedState();

            final Dimension currentSize = getJComponent().getSize();

            // Tells the platform layer whether the size changed; on the first paint lastSize is
            // null, so this passes true.
            PlatformUtil.getInstance().updateRootPane(getJComponent(), !currentSize.equals(lastSize));

            lastSize = currentSize;
        }
        // Background is painted from update with a different first flag than from paint below.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JRootPane> context, final Graphics g) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String propertyChanged = e.getPropertyName();
        // Decoration-style change: the title bar is shown or hidden to match, and the root pane's
        // name is updated in both directions.
        if (lookupStrings[12].equals(propertyChanged)) {
            if (hasWindowDecorations()) {
                updateTitleStyle();
                if (titleBarActive)
                    CezanneUtil.refreshComponent((Component) getTitlePane());
                else
                    activateTitleBar();
            } else {
                // With decorations gone, an active title bar is removed before the name is
                // cleared.
                if (titleBarActive)
                    deactivateTitleBar();
                updateTitleStyle();
            }
        } else if (CezanneStrings.equals(propertyChanged, lookupStrings[11])) {
            super.propertyChange(e);
        } else if (propertyChanged.equals(lookupStrings[10])) {
            super.propertyChange(e);
        } else if (CezanneStrings.equals(propertyChanged, lookupStrings[14])) {
        }
        // Checked after the branches above, independently of which property changed.
        if (CezanneUtil.isStyleRelevant(e, context))
            updateStyle();
        // Client property tags are copied to the title pane whenever this property changes.
        if (lookupStrings[13].equals(propertyChanged)) {
            updateClientProperties();
        }
    }

    @Override
    protected void refreshWindowBinding() {
        // Captured before the superclass rebinds the window, so the platform layer receives both
        // old and new window.
        final Window oldWindow = window;

        super.refreshWindowBinding();

        // Icons are taken back from the previous window and applied to the new one.
        clearIconImages();
        applyIconImages();

        refreshWindowColors();

        applyWindowStyle();

        PlatformUtil.getInstance().windowChanged(getJComponent(), oldWindow, window);
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is delegated to the style context, which can exclude areas such as rounded
        // corners.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    protected boolean hasWindowDecorations() {
        // Decorations count only when the look and feel supports them and the root pane's
        // decoration style is not NONE.
        LookAndFeel lookAndFeel = getContext().getLookAndFeel();
        boolean isDecorationSupported = (lookAndFeel != null
                && lookAndFeel.getSupportsWindowDecorations());
        return isDecorationSupported && (getJComponent().getWindowDecorationStyle() != JRootPane.NONE);
    }

    @Override
    protected void addWindowListeners() {
        // The shared listener is added after the superclass listeners and removed before them.
        super.addWindowListeners();
        if (window != null) {
            window.addWindowListener(RootPaneWindowListener.INSTANCE);
        }
    }

    @Override
    protected void removeWindowListeners() {
        if (window != null) {
            window.removeWindowListener(RootPaneWindowListener.INSTANCE);
        }
        super.removeWindowListeners();
    }

    /**
     * One stateless instance serves every window; each event is mapped back to the UI through the
     * window's root pane.
     */
    protected static class RootPaneWindowListener extends WindowAdapter {
        public static final RootPaneWindowListener INSTANCE = new RootPaneWindowListener();

        protected RootPaneWindowListener() {
            super();
        }

        @Override
        public void windowOpened(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                ui.handleWindowOpened(e);
            }
        }

        @Override
        public void windowActivated(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                ui.handleWindowActivation(e);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                ui.handleWindowActivation(e);
            }
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                // Deiconifying only flags a pending refresh; the stored active flag is then
                // reported until the flag is cleared.
                ui.pendingRefresh = true;
            }
        }

        /**
         * Returns null for windows without a root pane or whose root pane uses a different UI, so
         * such events are ignored.
         */
        protected CezanneRootPaneUI getRootPaneUI(Component comp) {
            if (comp instanceof RootPaneContainer) {
                JRootPane rootPane = ((RootPaneContainer) comp).getRootPane();
                if (rootPane != null) {
                    RootPaneUI rootPaneUI = rootPane.getUI();
                    if (rootPaneUI instanceof CezanneRootPaneUI) {
                        return (CezanneRootPaneUI) rootPaneUI;
                    }
                }
            }
            return null;
        }
    }

    protected void handleWindowOpened(WindowEvent e) {
        // Events arriving after uninstall find a null context and are ignored.
        if (getContext() == null) return;
        CezanneLookAndFeel laf = getContext().getLookAndFeel();
        if (laf == null) return;
        CezanneConfig config = laf.getConfig();
        // Repositioning is done only when the look and feel's config enables keeping windows on
        // screen.
        if (config == null || !config.getKeepWindowOnScreen().isValue()) return;
        keepWindowOnScreen(e.getWindow());
    }

    /**
     * Keeps the enclosing window's background equal to the root pane's background color without
     * overriding a color the application set itself.
     */
    protected static class WindowBackgroundSync {
        protected CezanneRootPaneUI rootPaneUI;
        protected Window window;
        protected Color appliedBackground;
        protected Color savedBackground;

        public WindowBackgroundSync(CezanneRootPaneUI rootPaneUI) {
            this.rootPaneUI = rootPaneUI;
        }

        /**
         * Only a window that is the root pane's direct parent is used; otherwise there is nothing
         * to sync.
         */
        protected Window findWindow() {
            JRootPane jRootPane = rootPaneUI.getJComponent();
            if (jRootPane == null) return null;

            Container parent = jRootPane.getParent();
            if (!(parent instanceof Window)) return null;

            return (Window) parent;
        }

        public void update2() {
            Window current = findWindow();
            if (current != window) {
                // remove association
                restoreBackground();

                // configure new Window
                window = current;
                if (window != null) {
                    Color savedColor = window.getBackground();
                    // The window is taken over only if its background is null or a UIResource, so
                    // an application-set color is left alone and never saved or replaced.
                    if (savedColor == null || savedColor instanceof UIResource) {
                        savedBackground = savedColor;
                        applyBackground();
                    }
                }

            } else if (window != null) {
                // reapply while the background is still the one set here
                if (window.getBackground() == appliedBackground) {
                    applyBackground();
                }
            }
        }

        protected void applyBackground() {
            Color c = rootPaneUI.getContext().getUsageColor(ColorUsage.BACKGROUND);
            window.setBackground(c);
            appliedBackground = c;
        }

        public void restoreBackground() {
            // Restores only if the window still has the color applied here, then forgets the
            // window in every case.
            if (window != null && window.getBackground() == appliedBackground) {
                window.setBackground(savedBackground);
            }

            window = null;
            appliedBackground = null;
            savedBackground = null;
        }
    }

    protected void handleWindowActivation(WindowEvent e) {
        // Activation changes only repaint, and only when the repaint-on-activate style parameter
        // is true.
        if (repaintOnActivate.get(getContext())) {
            final JRootPane rp = getJComponent();
            if (rp != null) {
                rp.repaint();
            }
        }
    }

    protected void keepWindowOnScreen(Window window) {
        if (window == null) return;
        Rectangle wr = window.getBounds();
        // Sentinel larger than any on-screen distance, so the first screen checked always becomes
        // the nearest.
        double maxDistance = Float.MAX_VALUE;
        GraphicsConfiguration nearestGC = null;
        boolean windowVisible = false;
        GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice gd : gs) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            if (gc == null) continue;
            Rectangle sb = gc.getBounds();
            // Any overlap with a screen's default-configuration bounds counts as visible and stops
            // the search.
            if (wr.intersects(sb)) {
                windowVisible = true;
                break;
            } else {
                // Distances are between centers; for example a 800x600 window at x=2000 has center
                // x 2400, and a 1920-wide screen at x=0 has center x 960.
                float distX = (wr.x + wr.width / 2) - (sb.x + sb.width / 2);
                float distY = (wr.y + wr.height / 2) - (sb.y + sb.height / 2);
                double distance = Math.sqrt(distX * distX + distY * distY);
                if (distance < maxDistance) {
                    maxDistance = distance;
                    nearestGC = gc;
                }
            }
        }
        if (windowVisible || nearestGC == null) return;
        Rectangle sb = nearestGC.getBounds();
        // Clamps the window inside the nearest screen: with that screen at (0,0,1920,1080) and the
        // window at x=2000 width 800, the right edge 2800 exceeds 1920, so x becomes
        // 1920-800=1120.
        if (wr.x < sb.x) {
            wr.x = sb.x;
        } else if (wr.x + wr.width > sb.x + sb.width) {
            wr.x = sb.x + sb.width - wr.width;
        }
        if (wr.y < sb.y) {
            wr.y = sb.y;
        } else if (wr.y + wr.height > sb.y + sb.height) {
            wr.y = sb.y + sb.height - wr.height;
        }
        window.setBounds(wr);
    }

    @Override
    protected void installBorder() {
        // Keeps an existing border instead of installing a new one.
        if (border == null)
            super.installBorder();
    }

    protected void applyWindowStyle() {
        if (!(getJComponent().getParent() instanceof Window)) return;
        CezanneUtil.applyWindowStyle((Window) getJComponent().getParent(), getContext().getWindowStyle());
    }

    protected void applyIconImages() {
        if (iconImages == null) return;
        if (!(getJComponent().getParent() instanceof Window)) return;
        Window parentWindow = (Window) getJComponent().getParent();
        // Owned windows and windows that already have icons are left unchanged.
        if (parentWindow.getOwner() != null) return;
        if (parentWindow.getIconImages().size() > 0) return;

        parentWindow.setIconImages(iconImages);
        iconOwner = parentWindow;
    }

    protected void clearIconImages() {
        if (iconOwner == null) return;
        List currentIcons = iconOwner.getIconImages();
        // The icons are removed only if the window still shows this UI's list; the owner reference
        // is dropped either way.
        if (CezanneJavaUtil.equals(currentIcons, iconImages)) {
            iconOwner.setIconImages(null);
        }
        iconOwner = null;
    }

    public boolean getBorderVisible() {
        return borderVisible;
    }

    public boolean getTitleVisible() {
        return titleVisible;
    }

    public boolean getIconVisible() {
        return iconVisible;
    }

    public boolean getCornersRounded() {
        return cornersRounded;
    }

    public Dimension getCornerSize() {
        return cornerSize;
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        return PlatformUtil.getInstance().createMouseInputListener(getJComponent());
    }

    @Override
    protected void activateTitleBar() {
        super.activateTitleBar();
        // Tracked so propertyChange knows whether to refresh or create the title bar.
        titleBarActive = true;
    }

    @Override
    protected void deactivateTitleBar() {
        super.deactivateTitleBar();
        titleBarActive = false;
    }

    @Override
    public void uninstallKeyboardActions2() {
    }

    @Override
    protected void uninstallComponents() {
    }

    protected void updateTitleStyle() {
        String instanceKey = null;
        // Without window decorations the switch gets NONE, so the root pane name becomes null;
        // each decoration style selects its own entry of lookupStrings.
        switch (hasWindowDecorations() ? getJComponent().getWindowDecorationStyle() : JRootPane.NONE) {
            case JRootPane.FRAME:
                instanceKey = lookupStrings[9];
                break;
            case JRootPane.PLAIN_DIALOG:
                instanceKey = lookupStrings[6];
                break;
            case JRootPane.INFORMATION_DIALOG:
                instanceKey = lookupStrings[8];
                break;
            case JRootPane.ERROR_DIALOG:
                instanceKey = lookupStrings[3];
                break;
            case JRootPane.COLOR_CHOOSER_DIALOG:
                instanceKey = lookupStrings[2];
                break;
            case JRootPane.FILE_CHOOSER_DIALOG:
                instanceKey = lookupStrings[7];
                break;
            case JRootPane.QUESTION_DIALOG:
                instanceKey = lookupStrings[5];
                break;
            case JRootPane.WARNING_DIALOG:
                instanceKey = lookupStrings[4];
                break;
            default:
                break;
        }
        getJComponent().setName(instanceKey);
    }

    protected Frame getFrame() {
        return window instanceof Frame ? (Frame) window : null;
    }

    protected boolean isMaximized() {
        Frame frame = getFrame();
        // MAXIMIZED_BOTH is the union of the vertical and horizontal bits, so either bit alone
        // counts; for example MAXIMIZED_HORIZ (2) & 6 is 2, which is nonzero.
        return frame != null && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
    }

    public void refreshMaximizedState() {
        boolean maximized = isMaximized();
        if (maximized != maximizedState) {
            maximizedState = maximized;    // maximize state has changed - update style
            // Restyles the root pane and repaints the title pane only when the state differs from
            // the last one seen.
            CezanneUtil.updateStyle(getJComponent());
            CezanneUtil.refreshComponent((Component) getTitlePane());
        }
    }

    protected void updateClientProperties() {
        // Copies the root pane's client-properties tag to the title pane so both style alike.
        CezanneUtil.setClientPropertiesTag((Component) getTitlePane(), CezanneUtil.getClientPropertiesTag(getJComponent()));
    }

    @Override
    protected JComponent createTitlePane() {
        return new CezanneWindowTitlePane();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new RootPaneLayout();
    }

    public void refreshWindowColors() {
        // Does nothing before installUI creates the sync, as during the first
        // refreshWindowBinding.
        if (windowColorSync != null) {
            windowColorSync.update2();
        }
    }

    // encoded string constants
    private static final String[] lookupStrings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // then the result is interned.
                switch (i % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
}
