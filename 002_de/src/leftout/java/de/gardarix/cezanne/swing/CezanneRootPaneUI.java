/*
 * Swing look-and-feel delegate for JRootPane that paints, hit-tests and styles through a
 * CezanneContext, and adds client-side window decorations when the root pane has a decoration
 * style. installUI creates the context first, because installDefaults, getJComponent and the
 * decoration helpers all read it; uninstallUI disposes it last. installStyle caches style
 * properties (shadow, transparency, border size, icons) in fields and hands the icons to an
 * owner-less parent window, remembering that window in iconOwner so clearWindowIcon can undo it.
 * propertyChange reacts to decoration-style and other root pane property changes, and update
 * watches the frame's maximized state and restyles when it flips.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.NativeLoader;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne implementation of the {@link RootPaneUI}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRootPaneUI extends BasicCezanneRootPaneUI implements CezanneUI<JRootPane>, CezannePropertiesRootPane {

    /**
     * Reflective creation of a new UI instance.
     *
     * @param c the component
     * @return a new UI instance
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneRootPaneUI();
    }

    /** Associated context. */
    protected CezanneContext<JRootPane> context;

    /** Cached shadow property. */
    protected boolean shadowEnabled;
    /** Whether decorations are installed. */
    protected boolean decorationsInstalled;
    /** Cached background transparency property. */
    protected boolean transparentBackground;
    /** Cached border-size property. */
    protected Dimension borderSize;
    /** Cached icon images. */
    protected List<Image> iconImages;
    /** Window receiving the icon. */
    protected Window iconOwner;

    /** Whether this frame is in maximized state. */
    protected boolean maximized;

    /**
     * Capture current state and attach to component.
     */
    @Override
    public void installUI(JComponent c) {
        // Must run first: installDefaults calls context.updateStyle, and getJComponent, used by
        // updateDecorationName, reads the component from the context.
        context = CezanneUtil.createContext(this, (JRootPane)c);
        rootPane = (JRootPane)c;

        // Sets the component name from the decoration style; NONE or any unlisted style leaves the
        // name null.
        updateDecorationName();

        // Title-pane components go in before defaults; the override below only delegates while
        // titlePane is still null, so a repeated install adds no second one.
        installComponents2(rootPane);
        installDefaults(rootPane);
        installComponents(rootPane);
        installListeners(rootPane);
        installKeyboardActions(rootPane);
        // Decorations are only added for decorated styles, and the client properties tag can only
        // be copied once the decoration component exists.
        if (rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
            installClientDecorations(rootPane);
            updateClientProperties();
        }

        // Seeds the cached state so the first update only restyles if the frame really changes
        // between install and paint.
        maximized = isMaximized();

        // Paired with unregisterUi in uninstallUI; each installed delegate is registered exactly
        // once.
        NativeLoader.getInstance().registerUi(this);
    }

    /**
     * Detach UI and release resources.
     */
    @Override
    public void uninstallUI(JComponent c) {
        // Runs before anything is torn down, while iconImages still holds the list that
        // clearWindowIcon compares against.
        clearWindowIcon();

        super.uninstallUI(c);
        uninstallRootPane(getJComponent());

        NativeLoader.getInstance().unregisterUi(this);

        // The context is disposed after super.uninstallUI because uninstallDefaults still calls
        // getContext().uninstallStyle during that call.
        context.dispose();
        context = null;
    }

    /**
     * Let the context update the style.
     */
    @Override
    protected void installDefaults(final JRootPane p) {
        context.updateStyle();
    }

    /**
     * Let the context uninstall the style.
     */
    @Override
    protected void uninstallDefaults(final JRootPane p) {
        getContext().uninstallStyle();
    }

    /**
     * Cache extended properties.
     */
    @Override
    public void installStyle(final CezanneContext<JRootPane> context, final boolean initial) {
        // On a restyle the keyboard actions are reinstalled so the bindings follow the new style;
        // on the initial pass installUI installs them itself right after installDefaults.
        if (!initial) {
            uninstallKeyboardActions(rootPane);
            installKeyboardActions(rootPane);
        }

        // The old icon must be removed before iconImages is overwritten, since clearWindowIcon
        // only clears the window if its icons still equal the cached list.
        clearWindowIcon();

        shadowEnabled = shadowEnabledProperty.get(context);
        transparentBackground = transparentBackgroundProperty.get(context);
        borderSize = borderSizeProperty.get(context);
        final Image[] iis = iconImagesProperty.get(getContext());
        // With the control flag clear, a null array leaves iconImages null, which makes
        // updateWindowIcon return at once.
        if (iis == null) {
            iconImages = null;
            if (CezannePanelUI.controlFlag) {
                iconImages = Arrays.asList(iis);
            }
        } else {
            iconImages = Arrays.asList(iis);
        }

        updateWindowIcon();

        // Border size and background transparency can change both layout and look, so the pane is
        // relaid out and repainted.
        getJComponent().revalidate();
        getJComponent().repaint();
    }

    /**
     * Get the component reference from the {@link #context}.
     */
    @UnclarifiedRequirement
    @Override
    public JRootPane getJComponent() {
        return context.getComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneContext<JRootPane> getContext() {
        return context;
    }

    /**
     * {@inheritDoc}
     * 
     * The active flag is added if the decorated window is active.
     */
    @Override
    public int getRegionState() {
        // Starts from the generic component state and adds one bit for an active decorated window;
        // for example, a base state of 0x01 becomes 0x11, while an undecorated pane never gets the
        // bit.
        int stat = CezanneState.getComponentState(this);
        if (rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
            final Window win = SwingUtilities.getWindowAncestor(rootPane);

            if ((win != null) && win.isActive()) {
                // window is active
                stat |= 0x10;
            }
        }

        return stat;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Null means no special direction; only a maximized frame reports MAXIMIZED.
        return isMaximized() ? CezanneDirection.MAXIMIZED : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(final Graphics g, final JComponent c) {
        // The maximized check runs on every update so the style switches before painting; update
        // and paint differ only in the first flag passed to the context.
        updateMaximizedState();
        getContext().refresh().paint(g, true, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    /**
     * {@inheritDoc}
     * 
     * Nothing to paint here.
     */
    @Override
    public void paint(final CezanneContext<JRootPane> c, final Graphics g) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRollover() {
        // No rollover
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        return getContext().contains(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    /**
     * Delegate to the base implementation while no title pane is present.
     * 
     * {@inheritDoc}
     */
    @Override
    protected void installComponents2(final JRootPane root) {
        // Guards against creating a second title pane when this is called after one has already
        // been installed.
        if (titlePane == null) {
            super.installComponents2(root);
        }
    }

    /**
     * Apply style dependent properties to allow window to modify its decoration.
     */
    protected void updateWindowStyle() {
        // Only a direct Window parent can take the style; a root pane nested in another container
        // is left alone.
        if (!(getJComponent().getParent() instanceof Window)) {
            return;
        }
        final Window wnd = (Window)getJComponent().getParent();
        CezanneUtil.applyWindowStyle(wnd, getContext().getStyle());
    }

    /**
     * Install the icon of the main window.
     */
    protected void updateWindowIcon() {
        // The icon is set only when style icons exist, the parent is a Window without an owner,
        // and that window has no icons yet, so icons set elsewhere are never replaced.
        if (iconImages == null) {
            return;
        }

        if (!(getJComponent().getParent() instanceof Window)) {
            return;
        }
        final Window wnd = (Window)getJComponent().getParent();
        if (wnd.getOwner() != null) {
            // only windows without owner receive the icon
            return;
        }

        if (wnd.getIconImages().size() > 0) {
            // Do not disturb existing icons
            return;
        }

        wnd.setIconImages(iconImages);
        // Remembered so clearWindowIcon knows which window to restore.
        iconOwner = wnd;
    }

    /**
     * Remove the icon of the main window if it is still the installed one.
     */
    protected void clearWindowIcon() {
        if (iconOwner == null) {
            return;
        }

        // If something else replaced the icons since they were set here, they are kept; the window
        // is forgotten either way.
        if (CezanneUtil.equals(iconOwner.getIconImages(), iconImages)) {
            iconOwner.setIconImages(null);
        }
        iconOwner = null;
    }

    /**
     * Return whether the window shadow is enabled.
     * 
     * @return if the shadow is enabled
     */
    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    @Override
    protected void addComponent(final JRootPane c, final Component title) {
        super.addComponent(c, title);
    }

    @Override
    protected void uninstallListeners(final JRootPane root) {
        super.uninstallListeners(root);
    }

    /**
     * Return whether this window should switch to a transparent background if possible.
     * 
     * @return if transparent background is applied
     */
    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    /**
     * Get the border size.
     * 
     * @return border size
     */
    public Dimension getBorderSize() {
        return borderSize;
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void installListeners2(final JRootPane root) {
    }

    /**
     * Create the mouse input listener for the decorated window.
     */
    @Override
    protected MouseInputListener createMouseInputListener(final JRootPane root) {
        return new SnapshotMouseListener(this);
    }

    /** Intentionally empty. */
    @Override
    protected void uninstallComponents(final JRootPane root) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installClientDecorations(final JRootPane rp) {
        super.installClientDecorations(rp);
        decorationsInstalled = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallClientDecorations(final JRootPane rp) {
        super.uninstallClientDecorations(rp);
        decorationsInstalled = false;
    }

    /**
     * Name the component after its window decoration style.
     */
    protected void updateDecorationName() {
        // Maps each decoration style to one entry of lookupStrings; NONE and any other value fall
        // through the switch with na still null.
        final int ws = getJComponent().getWindowDecorationStyle();
        String na = null;
        switch (ws) {
        case JRootPane.FRAME: {
            na = lookupStrings[2];
            break;
        }
        case JRootPane.PLAIN_DIALOG: {
            na = lookupStrings[4];
            break;
        }
        case JRootPane.INFORMATION_DIALOG: {
            na = lookupStrings[0];
            break;
        }
        case JRootPane.ERROR_DIALOG: {
            na = lookupStrings[7];
            break;
        }
        case JRootPane.COLOR_CHOOSER_DIALOG: {
            na = lookupStrings[5];
            break;
        }
        case JRootPane.FILE_CHOOSER_DIALOG: {
            na = lookupStrings[6];
            break;
        }
        case JRootPane.QUESTION_DIALOG: {
            na = lookupStrings[3];
            break;
        }
        case JRootPane.WARNING_DIALOG: {
            na = lookupStrings[1];
            break;
        }
        }
        getJComponent().setName(na);
    }

    /**
     * Detect the frame or null.
     * 
     * @return frame or null
     */
    protected Frame getFrame() {
        // Relies on the window field inherited from the base class; dialogs and plain windows
        // yield null.
        if (window instanceof Frame) {
            return (Frame)window;
        }
        return null;
    }

    /**
     * Detect maximized state.
     * 
     * @return true if maximized
     */
    protected boolean isMaximized() {
        final Frame fr = getFrame();
        // Any bit of MAXIMIZED_BOTH counts: a frame in MAXIMIZED_HORIZ state gives 2 & 6 = 2,
        // which is non-zero, so it is treated as maximized.
        return fr != null && (fr.getExtendedState() & (Frame.MAXIMIZED_BOTH)) != 0;
    }

    /**
     * Update maximized state if necessary.
     */
    protected void updateMaximizedState() {
        final boolean state = isMaximized();
        // Called on every update, so the costly restyle is limited to real state changes; the
        // decoration component is refreshed too because its look depends on the root pane state.
        if (state != maximized) {
            maximized = state;
            CezanneUtil.updateStyle(getJComponent());
            CezanneUtil.refreshStyle((Component)getDecorationComponent());
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        final boolean controlFlag = CezannePanelUI.controlFlag;
        final String propertyName = evt.getPropertyName();

        // The labeled block lets each branch stop further property checks when the control flag is
        // clear; with the flag set, later checks also run. The style-change and client-property
        // checks after the block always run.
        handled: {
            if (lookupStrings[12].equals(propertyName)) {
                // Switching to NONE removes decorations that were installed, renames the pane, and
                // ends handling.
                if (getJComponent().getWindowDecorationStyle() == JRootPane.NONE) {
                    if (decorationsInstalled) {
                        uninstallClientDecorations(getJComponent());
                    }
                    updateDecorationName();
                    if (!controlFlag) {
                        break handled;
                    }
                }
                updateDecorationName();

                // Already decorated panes only need a style refresh for the new decoration name;
                // otherwise decorations are installed now.
                if (decorationsInstalled) {
                    CezanneUtil.refreshStyle((Component)getDecorationComponent());
                    if (!controlFlag) {
                        break handled;
                    }
                }

                installClientDecorations(getJComponent());
                if (!controlFlag) {
                    break handled;
                }
            }

            // For matching properties the base handling runs first, then the window icon is
            // recomputed and the window style reapplied.
            if (CezanneStrings.matches(propertyName, lookupStrings[10])) {
                super.propertyChange(evt);
                clearWindowIcon();
                updateWindowIcon();
                updateWindowStyle();
                if (!controlFlag) {
                    break handled;
                }
            }
            if (propertyName.equals(lookupStrings[11])) {
                super.propertyChange(evt);
                if (!controlFlag) {
                    break handled;
                }
            }
            if (CezanneStrings.matches(propertyName, lookupStrings[9])) {
            }
        }
        // Runs regardless of how the labeled block ended, so a style change is never missed by an
        // earlier break.
        if (CezanneUtil.isStyleChange(evt)) {
            context.updateStyle();
        }
        if (lookupStrings[8].equals(propertyName)) {
            updateClientProperties();
        }

    }

    /**
     * Pass the client properties tag of the root pane to the decoration component.
     */
    protected void updateClientProperties() {
        // Copies the root pane's client properties tag onto the decoration component so it is
        // styled the same way; called on install and when that property changes.
        CezanneUtil.setClientPropertiesTag((Component)getDecorationComponent(), CezanneUtil.getClientPropertiesTag(getJComponent()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent createTitlePane(final JRootPane root) {
        return new CezanneComponent();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new RootPaneLayout();
    }

    /**
     * Holds 13 entries built by decode during class initialization; updateDecorationName reads
     * indices 0 to 7 and propertyChange reads indices 8 to 12.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[13];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        lookupStrings = strings;
    }

    /**
     * Decode an encoded lookup string.
     * 
     * @param string the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String string) {
        // Each char is XORed with a key picked by its index modulo 5, so the five keys repeat
        // every five characters; the result is interned so every lookup of the same string shares
        // one instance.
        final char[] chars = string.toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 5) {
            case 0:
                key = 86;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 85;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
