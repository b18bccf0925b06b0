/*
 * Connects Swing windows to native window management. A window whose root pane has a decoration
 * style is attached: its native handle and style are stored in a NativeWindowState keyed by
 * handle, native management starts, frame colors and a computed style are set, and the frame may
 * be extended into the client area. Native code calls the callback methods with a handle; they
 * look up that state and run their work on the AWT event queue, or on a daemon thread that reposts
 * it when posting fails. Detaching marks the state dirty and releases it later, restoring the
 * saved style. initialize must succeed before the other methods are used.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.CoordinateMapper;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.platform.WindowShapePlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.swing.rootpane.MinimalisticResizeSupport;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ComponentHandler;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.cezanne.util.PopupComponentHandler;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

/**
 * Subclasses supply the native half: handles, style words, frame extension, colors and file icons.
 * This class holds the decision logic and the per-window bookkeeping. The callback methods are
 * entered from native code, so they only read state or post Runnables and never touch Swing
 * directly.
 */
@CodeGroup("cezanne-win32")
public abstract class NativeWindowDecorator extends WindowShapePlatformUtil implements WindowStyleConstants, Win32Marker {

    /**
     * Decoded once at class initialization with the same five-value key for every entry. Entries
     * are used only by position: for example, 0 is the platform name, 2 the library resource, 7
     * and 8 the registry location, and 21 and 22 the reflective member and type names.
     */
    private static final String[] lookupStrings = decodeStrings(new String[]{
        "",   // 0
        "",   // 1
        "",   // 2
        "",   // 3
        "",   // 4
        "",   // 5
        "",   // 6
        "",   // 7
        "",   // 8
        "",   // 9
        "",   // 10
        "",   // 11
        "",   // 12
        "",   // 13
        "",   // 14
        "",   // 15
        "",   // 16
        "",   // 17
        "",   // 18
        "",   // 19
        "",   // 20
        "",   // 21
        "",   // 22
    }, 83, 49, 43, 28, 61);
    /**
     * Reflective handle to the type named by entry 22. getFileIcon uses isInstance to decide
     * whether a File can supply a native handle directly.
     */
    protected static final SafeType fileType = new SafeType(lookupStrings[22], true);
    /**
     * No-argument method named by entry 21, with a default of 0. getFileIcon treats 0 as "no
     * handle" and falls back to the file's canonical path.
     */
    protected static final SafeMethod.NoArgMethod<Object, Long> fileHandleMethod = new SafeMethod.NoArgMethod<>(
            fileType,
            lookupStrings[21],
            Long.valueOf(0)
    );
    /**
     * Refreshed for a window in updateDecoration, but only while
     * getEventFilter().compareLeading(1, 8) is negative.
     */
    protected ElementParser shadowHelper;
    /**
     * One shared listener for every root pane and window. It turns decoration-style changes and
     * closing into attachWindow and detachWindow calls.
     */
    protected WindowEventListener windowListener;
    protected ComponentHandler rootPaneHandler;
    /**
     * Set in applyConfig from the custom-frame setting, or from isCustomFrameDefault when that
     * setting is null. The hit-test and mouse-move callbacks do nothing while it is false, and it
     * also decides which mouse listeners root panes get.
     */
    protected boolean customFrameEnabled;
    protected ComponentHandler popupHandler;
    /**
     * Handle to state, read and written only through the synchronized methods below (monitor: this
     * object). Attach, detach and release also hold syncLock around their whole read-modify-write
     * sequence.
     */
    protected Map<Long, NativeWindowState> windowStates;
    /**
     * Last seen value of the extend-frame setting. Null means applyFrameExtension decides per
     * window; true or false forces the choice whenever composition is active.
     */
    protected Boolean legacyDwmOverride;
    /**
     * Null until applyConfig runs. Legacy makes callbackWindowResizeByUser ignore native resizes
     * entirely.
     */
    protected CezanneConfig.ResizeMode resizeMode;
    /**
     * Started lazily by dispatchRunnable, and only after posting to the event queue has thrown.
     */
    protected NativeWindowDecorator.NativeCallbackThread callbackThread;
    protected RegistryReader settings;
    /**
     * Per-mode overrides used by computeWindowStyle. Each is null when the config has no string
     * for its mode, and then the computed rules are used instead.
     */
    protected NativeWindowDecorator.WindowStyleFlags defaultStyleFlags;
    protected NativeWindowDecorator.WindowStyleFlags compositionStyleFlags;
    protected NativeWindowDecorator.WindowStyleFlags noCompositionStyleFlags;
    protected NativeWindowDecorator.WindowStyleFlags remoteSessionStyleFlags;
    /**
     * An object that is used as a lock for all operations that modify the native styles of windows.
     */
    protected static final Object syncLock = new Object();
    /**
     * Shared listener with no behavior. createComponentMouseInputListener hands it out while the
     * custom frame is on.
     */
    protected static final MouseInputAdapter noopMouseListener = new MouseInputAdapter() {
    };

    // Strings are stored XOR-encoded with a key of five values.
    static String decodeString(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Decodes each element with the same key and keeps the array order, so callers index the
     * result exactly as the encoded array.
     */
    static String[] decodeStrings(String[] encoded, int... key) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decodeString(encoded[i], key);
        }
        return decoded;
    }

    @Override
    public boolean initialize() throws Throwable {
        // The superclass setup must succeed first; a false result stops here before any native
        // work.
        if (!super.initialize()) {
            return false;
        }

        try {
            // A Throwable from loading or initializing the library is logged and reported as false
            // rather than propagated.
            if (!initNative()) {
                return false;
            }
        } catch (Throwable e) {
            logger.warn(this, lookupStrings[9], e);
            return false;
        }

        // The handlers, listener, map and thread are created only after native initialization
        // succeeds. After a false return they stay null, and the methods that use them must not be
        // called.
        rootPaneHandler = new PageSnapshot(this);
        popupHandler = new PopupComponentHandler();

        windowListener = new WindowEventListener(this);

        shadowHelper = new ElementParser();

        windowStates = new HashMap<>();
        callbackThread = new NativeWindowDecorator.NativeCallbackThread();

        settings = new RegistryReader();

        return true;
    }

    @Override
    public void applyConfig(CezanneConfig config) {
        super.applyConfig(config);

        // styles
        Boolean useNativeFrame = config.getCustomFrame().get();
        // An explicit config value wins. Only a null value defers to the platform default.
        customFrameEnabled = useNativeFrame != null
                ? useNativeFrame
                : isCustomFrameDefault();

        // createStyleFlags maps an absent string to null, which makes computeWindowStyle fall back
        // to its computed rules for that mode.
        defaultStyleFlags = createStyleFlags(config.getDefaultStyleFlags().get());
        compositionStyleFlags = createStyleFlags(config.getCompositionStyleFlags().get());
        noCompositionStyleFlags = createStyleFlags(config.getNoCompositionStyleFlags().get());
        remoteSessionStyleFlags = createStyleFlags(config.getRemoteSessionStyleFlags().get());

        resizeMode = config.getResizeMode().get();

        // Refresh if the setting from config changed.
        Boolean extendFrameSetting = config.getExtendFrameIntoClientArea().get();
        // Null-aware comparison, so null to null counts as unchanged. The first config with a null
        // setting therefore refreshes nothing.
        boolean changed = !CezanneJavaUtil.equals(extendFrameSetting, legacyDwmOverride);

        legacyDwmOverride = extendFrameSetting;
        if (changed) {
            // Walks every AWT window, but refreshWindowStyle only acts on windows that have a
            // registered state.
            Window[] allWindows = Window.getWindows();
            for (Window window : allWindows) {
                refreshWindowStyle(window);
            }
        }

        // Read-modify-write of the native feature bits, leaving all other bits as they are. For
        // example, 0x05 with native logging on and the callback off gives 0x25, and then 0x25 &
        // ~0x80 = 0x25.
        long debugFlags = getFeatureEnabledFlags();

        long temp3 = config.getLogNativeMessages().isValue()
                ? debugFlags | 0x20L
                : debugFlags & ~0x20L;
        long debugFlags2 = config.getEnableNativeCallback().isValue()
                ? temp3 | 0x80L
                : temp3 & ~0x80L;

        setFeatureEnabledFlags(debugFlags2);
    }

    /**
     * Null stays null so that the mode's override is treated as unset. Any other string is parsed,
     * and a parse error yields flags that change nothing.
     */
    protected WindowStyleFlags createStyleFlags(String config) {
        if (config == null) {
            return null;
        }
        return new WindowStyleFlags(config);
    }

    @Override
    protected String getPlatformName() {
        // Entry 0 of the decoded table.
        return lookupStrings[0];
    }

    @SuppressFBWarnings(
            value = "UI_INHERITANCE_UNSAFE_GETRESOURCE",
            justification = "intended so that the library depends on the util (win32, win64)"
    )
    protected boolean initNative() throws Throwable {
        // this.getClass() is the concrete subclass, so the resource resolves relative to that
        // subclass's package. This lets each subclass carry its own library.
        URL url = this.getClass().getResource(lookupStrings[2]);
        loadLibrary(url);
        // Bit 1 is always set. Error logging adds bit 0, giving 3. Debug logging replaces the
        // whole value with -1, setting every bit.
        long debugFlags = 2L;
        if (nativeLogger.isDebugEnabled(this)) {
            debugFlags = -1;
        } else if (nativeLogger.isErrorEnabled(this)) {
            debugFlags |= 1L;
        }
        NativeWinUtilConfiguration flags = new NativeWinUtilConfiguration(debugFlags, -1);
        if (!initializeNative(flags)) {
            return false;
        }

        // The native side fills the version settings into the configuration object. eventFilter is
        // replaced only when a value came back, so otherwise the inherited one stays in use.
        CezanneSettings temp = flags.getNativeWindowsVersion();
        if (temp != null) {
            eventFilter = temp;
        }

        return true;
    }

    /**
     * Also called for its side effect from refreshWindowLayout, which ignores the result.
     */
    public abstract boolean isNativeFrameSupported(Window window);

    /**
     * Returns the native handle of the given window, or -1 if the window is invalid.
     *
     * @param window The window.
     * @return the handle.
     */
    protected abstract long getWindowHandle(Window window);

    protected abstract boolean hasDecorationStyle(Window window);

    @PrivateAPI
    protected abstract long getDebugFlags();

    @PrivateAPI
    protected abstract void setDebugFlags(long flags);

    @PrivateAPI
    protected abstract boolean isDwmCompositionEnabled();

    @PrivateAPI
    protected abstract boolean isRemoteSessionRDP();

    /**
     * Default is false, so isRemoteSession reduces to isRemoteSessionRDP unless a subclass
     * overrides this.
     */
    protected boolean isLegacyRemoteSession() {
        return false;
    }

    @Override
    public boolean isRemoteSession() {
        // Each remote check counts on its own; either one being true makes the session remote.
        return isRemoteSessionRDP() || isLegacyRemoteSession();
    }

    @PrivateAPI
    protected abstract boolean startNativeManagement(long nativeHandle);

    @PrivateAPI
    protected abstract boolean stopNativeManagement(long nativeHandle);

    @PrivateAPI
    protected abstract int getGwlStyle(long nativeHandle);

    /**
     * Used together with getGwlStyle as read, compute, write; the return value is ignored
     * everywhere in this class.
     */
    @PrivateAPI
    protected abstract int setGwlStyle(long nativeHandle, int value);

    /**
     * Extends the frame into the client area of the given window.
     *
     * @param nativeHandle The native handle.
     * @param l            The left inset.
     * @param r            The right inset.
     * @param t            The top inset.
     * @param b            The bottom inset.
     * @return {@code 0} if it worked.
     * @see #stopNativeManagement(long)
     * @see #startNativeManagement(long)
     */
    @PrivateAPI
    protected abstract int extendFrameIntoClientArea(long nativeHandle, int l, int r, int t, int b);

    @PrivateAPI
    protected abstract boolean simulateWindowResize(long nativeHandle);

    @PrivateAPI
    protected abstract boolean initializeNative(NativeWinUtilConfiguration flags);

    @PrivateAPI
    protected abstract long getFeatureEnabledFlags();

    @PrivateAPI
    protected abstract void setFeatureEnabledFlags(long debugflags);

    @PrivateAPI
    protected abstract void setNativeWindowColor(long nativeHandle, int element, Color c);

    /**
     * Forwarded unchanged from setAllowResizeDuringMove.
     */
    @PrivateAPI
    protected abstract void setNativeAllowWindowResizeDuringNativeMove(boolean allow);

    @PrivateAPI
    protected long callbackDoNonClientAreaHitTest(long nativeHandle, int screenX, int screenY) {
        // Returned when nothing below matches: custom frame off, unknown handle, or a point that
        // is neither a border nor the title pane.
        long retValue = 0;

        // Runs on a native thread. It uses only the state last recorded by InsetsUpdateTask and
        // never walks the Swing tree itself.
        if (customFrameEnabled) {
            NativeWindowState state = getWindowState(nativeHandle);

            if (state != null) {
                Window window = state.window;
                // Only JFrame and JDialog are checked for resizability; any other window never
                // gets border codes.
                boolean resizable = false;
                if (window instanceof JFrame) {
                    resizable = ((JFrame) window).isResizable();
                } else if (window instanceof JDialog) {
                    resizable = ((JDialog) window).isResizable();
                }

                // 0x1000000 is WS_MAXIMIZE
                if (resizable && !state.isResizable() && (getGwlStyle(nativeHandle) & WS_MAXIMIZE) == 0) {
                    // Border codes are produced only when the window is resizable, the last mouse
                    // move was not over a non-title component, and the native style lacks the
                    // maximize bit. Frame insets come from the last InsetsUpdateTask, so the first
                    // hit test after attach can still find them null.
                    Insets frameInsets = state.getFrameInsets();
                    if (frameInsets != null) {
                        // Native coordinates are screen-based, while getBorderDirection works in
                        // window space with origin 0,0 and the window's width and height.
                        CoordinateMapper mapper = CezanneUtil.getCoordinateMapper(window);
                        Point location = new Point(screenX, screenY);
                        mapper.convertFromScreen(location);
                        // A point inside the insets band along an edge or corner yields that
                        // direction. For example, with a 5-pixel inset on a 400x300 window, point
                        // (2, 150) is WEST and point (398, 298) is SOUTH_EAST.
                        CezanneDirection border = CezanneUtil.getBorderDirection(
                                new Rectangle(0, 0, window.getWidth(), window.getHeight()),
                                frameInsets,
                                location.x,
                                location.y
                        );

                        // Win32 hit test codes (HTTOPLEFT ... HTLEFT)
                        if (border != null) {
                            // Each of the eight directions maps to a distinct code: corners 13,
                            // 14, 16, 17; edges 12 top, 11 right, 15 bottom, 10 left.
                            if (border == CezanneDirection.NORTH_WEST) {
                                retValue = 13L;
                            } else if (border == CezanneDirection.NORTH) {
                                retValue = 12L;
                            } else if (border == CezanneDirection.NORTH_EAST) {
                                retValue = 14L;
                            } else if (border == CezanneDirection.EAST) {
                                retValue = 11L;
                            } else if (border == CezanneDirection.SOUTH_EAST) {
                                retValue = 17L;
                            } else if (border == CezanneDirection.SOUTH) {
                                retValue = 15L;
                            } else if (border == CezanneDirection.SOUTH_WEST) {
                                retValue = 16L;
                            } else if (border == CezanneDirection.WEST) {
                                retValue = 10L;
                            }
                        }
                    }
                }

                // 2 is HTCAPTION
                if (retValue == 0 && state.isRegistered()) {
                    // isRegistered is true when the last mouse move hit the title pane, so a press
                    // there is reported as caption and the native side can drag the window.
                    retValue = 2L;
                }
            }
        }

        return retValue;
    }

    @PrivateAPI
    protected void callbackNativeMouseMove(long nativeHandle, int screenX, int screenY) {
        // Without the custom frame nothing reads the hit-test state, so no tasks are posted.
        if (!customFrameEnabled) {
            return;
        }

        NativeWindowState state = getWindowState(nativeHandle);

        if (state != null) {
            CoordinateMapper mapper = CezanneUtil.getCoordinateMapper(state.getWindow());
            Point location = new Point(screenX, screenY);
            // Converted here on the native thread. InsetsUpdateTask then receives window-relative
            // coordinates.
            mapper.convertFromScreen(location);
            // The hit-state update runs later on the event thread. Until it runs, the hit test
            // sees the previous values.
            dispatchRunnable(new InsetsUpdateTask(state, location.x, location.y));
        }
    }

    @PrivateAPI
    protected void callbackNativeMouseButton(long nativeHandle, int x, int y, int clickCount, int eventId) {
        NativeWindowState state = getWindowState(nativeHandle);

        if (state != null) {
            dispatchRunnable(new NativeWindowDecorator.TitlePaneMouseEvent(state, x, y, clickCount, eventId));
        }
    }

    @PrivateAPI
    protected void callbackDwmCompositionChanged(long nativeHandle) {
        // The handle is captured now and looked up again when the task runs, so a window detached
        // meanwhile is simply ignored.
        scheduleDwmRefresh(nativeHandle);
    }

    @PrivateAPI
    protected void callbackWindowResizeByUser(long nativeHandle) {
        // In Legacy mode native resizes are not followed by any layout refresh from this class.
        if (resizeMode != CezanneConfig.ResizeMode.Legacy) {
            dispatchRunnable(new Runnable() {
                @Override
                public void run() {
                    refreshWindowLayout(nativeHandle);
                }
            });
        }
    }

    @PrivateAPI
    protected void callbackNonClientAreaActivate(long nativeHandle, boolean active) {
        // The flag is captured by the Runnable; setWindowActivation re-resolves the state on the
        // event thread.
        dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                setWindowActivation(nativeHandle, active);
            }
        });
    }

    /**
     * Normal path: post straight to the system event queue. If posting throws, the Runnable goes
     * to the daemon thread, which keeps trying to post it.
     */
    protected void dispatchRunnable(Runnable r) {
        try {
            postToEventQueue(r);
        } catch (Exception e) {
            // The thread is started only on the first failure and then reused for later ones.
            if (!callbackThread.isAlive()) {
                callbackThread.start();
            }
            callbackThread.enqueue(r);
        }
    }

    /**
     * Runs on the event thread after a user resize, and ignores handles with no state.
     */
    protected void refreshWindowLayout(long nativeHandle) {
        NativeWindowState state = getWindowState(nativeHandle);
        if (state == null) {
            return;
        }
        boolean oldValue = Toolkit.getDefaultToolkit().isDynamicLayoutActive();
        // Nothing is done while the toolkit already lays out dynamically or the frame is extended
        // into the client area.
        boolean refresh = oldValue || state.isExtended();

        if (refresh) {
            return;
        }

        Window window = state.getWindow();

        // AlwaysDynamic always refreshes. MinimalisticWhileNotDynamic refreshes only once its
        // resize support is already installed. Any other mode leaves refresh false.
        refresh = false;
        if (resizeMode == CezanneConfig.ResizeMode.AlwaysDynamic) {
            refresh = true;
        } else if (resizeMode == CezanneConfig.ResizeMode.MinimalisticWhileNotDynamic) {
            JRootPane rp = CezanneJavaUtil.getRootPane(window);
            if (rp != null) {
                refresh = MinimalisticResizeSupport.isInstalled(rp);
                if (refresh) {
                    logger.debug(this, lookupStrings[11]);
                } else {
                    // First resize in this mode: the support is installed and a one-shot listener
                    // is added to remove it on the next component resize. Because refresh stays
                    // false, this call does no layout.
                    new MinimalisticResizeSupport(rp);
                    window.addComponentListener(new RootPaneSizeListener(this));
                    logger.debug(this, lookupStrings[10]);
                }
            }
        }

        if (refresh) {
            if (hasDecorationStyle(window)) {
                isNativeFrameSupported(window);
            }
            // Invalidate, then validate, then repaint, so the repaint sees the new layout.
            window.invalidate();
            window.validate();
            window.repaint();
        }
    }

    protected void scheduleDwmRefresh(long nativeHandle) {
        // Composition changes are applied on the event thread through CompositionChangeTask.
        dispatchRunnable(new CompositionChangeTask(this, nativeHandle));
    }

    /**
     * Same style pipeline as attachWindow: read the native style, compute it, write it, then redo
     * the frame extension, so a composition change can switch extension on or off.
     */
    protected void updateWindowStyle(long nativeHandle) {
        NativeWindowState state = getWindowState(nativeHandle);
        if (state == null) {
            return;
        }

        int nativeStyle = getGwlStyle(nativeHandle);
        nativeStyle = computeWindowStyle(state, nativeStyle);

        setGwlStyle(nativeHandle, nativeStyle);
        applyFrameExtension(state);

        // The look-and-feel side is told after the native style changed, and the window is
        // refreshed last.
        CezanneUI ui = CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(state.getWindow()));
        if (ui != null) {
            ui.updateStyle();
        }
        refreshWindow(state.getWindow());
    }

    protected void setWindowActivation(long nativeHandle, boolean active) {
        // The activation change is forwarded to the root pane UI together with the handle; unknown
        // handles are dropped.
        NativeWindowState state = getWindowState(nativeHandle);
        if (state == null) {
            return;
        }
        CezanneRootPaneUI ui = (CezanneRootPaneUI) CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(state.getWindow()));
        if (ui == null) {
            return;
        }
        ui.updateWindowState(nativeHandle, active);
    }

    /**
     * The map is synchronized on this object, separately from syncLock. Native callbacks use only
     * this single lookup.
     */
    protected synchronized NativeWindowState getWindowState(long nativeHandle) {
        return windowStates.get(nativeHandle);
    }

    protected synchronized void registerWindowState(NativeWindowState state) {
        // A second state for the same handle replaces the first.
        windowStates.put(state.getHandle(), state);
    }

    /**
     * Linear scan that compares windows by identity. It returns the first match, or null if the
     * window was never attached or has already been released.
     */
    protected synchronized NativeWindowState findWindowState(Window window) {
        for (Map.Entry<Long, NativeWindowState> entry : windowStates.entrySet()) {
            if (entry.getValue().getWindow() == window) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Removes by state identity rather than by handle, so a newer state registered under the same
     * handle is not removed by mistake. Returns null when the state is already gone.
     */
    protected synchronized NativeWindowState unregisterWindowState(NativeWindowState state) {
        for (Map.Entry<Long, NativeWindowState> entry : windowStates.entrySet()) {
            if (entry.getValue() == state) {
                return windowStates.remove(entry.getKey());
            }
        }
        return null;
    }

    protected void logError(Throwable error) {
        logger.warn(this, lookupStrings[1], error);
    }

    /**
     * Called when a displayable window gets a decorated root pane. Every failure, including the
     * IllegalArgumentException from NativeWindowState for a handle of 0 or a style of 0 or -1, is
     * logged rather than thrown.
     */
    public void attachWindow(Window window) {
        try {
            logger.info(this, lookupStrings[15] + window);
            if (window == null) {
                return;
            }

            long nativeHandle = getWindowHandle(window);

            // -1 is the documented invalid handle.
            if (nativeHandle == -1) {
                logger.info(this, lookupStrings[14] + window);
                return;
            }

            // Holding syncLock makes the state check and the native setup one step relative to
            // detachWindow and releaseWindow.
            synchronized (syncLock) {
                int style = getGwlStyle(nativeHandle);
                NativeWindowState state = getWindowState(nativeHandle);

                // An existing state means the window was attached before. Clearing a pending dirty
                // flag cancels the release scheduled by detachWindow, so the native setup is kept
                // and only the background color is refreshed.
                if (state != null) {
                    logger.info(this, lookupStrings[17] + window);
                    // window may have been detached but not yet removed from the list of states
                    if (state.isDirty()) {
                        logger.info(this, lookupStrings[18] + state);

                        state.setDirty(false);
                    }

                    refreshWindowColor(window);
                    return;
                }

                // The style read before any change is saved in the state, and releaseWindow
                // restores it.
                state = new NativeWindowState(nativeHandle, window, style, hasTitleBar(window));
                registerWindowState(state);

                logger.info(this, lookupStrings[16] + state);

                // Native management starts before colors and style are set.
                startNativeManagement(nativeHandle);
                // Element 0 is the window background, and elements 1 and 2 are the active and
                // inactive frame colors from the root pane properties.
                setNativeWindowColor(nativeHandle, 0, window.getBackground());

                CezanneContext context = state.getContext();
                setNativeWindowColor(nativeHandle, 1, CezannePropertiesRootPane.ACTIVE_FRAME_COLOR.getColor(context));
                setNativeWindowColor(nativeHandle, 2, CezannePropertiesRootPane.INACTIVE_FRAME_COLOR.getColor(context));

                // The saved original is kept in the state; only the native window gets the
                // computed style.
                style = computeWindowStyle(state, style);
                setGwlStyle(nativeHandle, style);
                applyFrameExtension(state);

                // A maximized window does not get the simulated resize.
                boolean maximized = window instanceof JFrame
                        ? ((((JFrame) window).getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0)
                        : false;
                // The simulated resize runs only for windows that are not maximized, and any
                // window other than a JFrame counts as not maximized.
                if (!maximized) {
                    simulateWindowResize(nativeHandle);
                }
            }

            // Listeners are added outside syncLock. A reattach returns early above, so listeners
            // are not added twice.
            windowListener.attachListeners(window);
        } catch (Throwable e) {
            logError(e);
        }
    }

    /**
     * Two paths: a displayable window keeps its state, marked dirty, and is released later on the
     * event thread. A window that is no longer displayable is dropped at once without restoring
     * its style.
     */
    public void detachWindow(Window window) {
        try {
            logger.info(this, lookupStrings[5] + window);

            if (window == null) {
                return;
            }

            NativeWindowState state;

            synchronized (syncLock) {

                state = findWindowState(window);
                if (state == null) {
                    logger.info(this, lookupStrings[6] + window);
                    return;
                }

                logger.info(this, lookupStrings[3] + state);

                // Marking dirty instead of releasing now lets an attachWindow that arrives before
                // the queued release cancel it.
                if (window.isDisplayable()) {
                    state.setDirty(true);
                } else {
                    logger.info(this, lookupStrings[4] + state);

                    // Only the bookkeeping and listeners are removed here; no native style is
                    // restored on this path.
                    unregisterWindowState(state);
                    windowListener.detachListeners(window);
                    return;
                }
            }

            // Posted after syncLock is released, so the release runs later and re-checks the dirty
            // flag itself.
            scheduleStateUpdate(state);
        } catch (Throwable e) {
            logError(e);
        }
    }

    protected void scheduleStateUpdate(final NativeWindowState state) {
        // Always the event thread, unlike dispatchRunnable, because this is called from Swing code
        // rather than native callbacks.
        SwingUtilities.invokeLater(new WindowReleaseTask(this, state));
    }

    protected void releaseWindow(NativeWindowState state) {
        logger.info(this, lookupStrings[19] + state);

        Window window = state.getWindow();

        synchronized (syncLock) {

            // A reattach in the meantime cleared the flag, so the window stays managed and nothing
            // is undone.
            if (!state.isDirty()) {
                logger.info(this, lookupStrings[20] + state);
                return;
            }

            long nativeHandle = state.getHandle();
            // Restores the style saved at attach time, but the visibility bit follows the window's
            // current visibility, since it may have been shown or hidden since then.
            int style = state.getStyle();

            // 0x10000000 is WS_VISIBLE
            if (state.getWindow() != null && state.getWindow().isVisible()) {
                style |= WS_VISIBLE;
            } else {
                // 0xefffffff is the complement of the visibility bit, so only that bit is cleared.
                style &= 0xefffffff;
            }

            // The order matters: the original style is written back before native management
            // stops, and the simulated resize then makes the native frame take the restored style.
            setGwlStyle(nativeHandle, style);
            stopNativeManagement(nativeHandle);
            simulateWindowResize(nativeHandle);

            // remove it from the list of native windows.
            //
            unregisterWindowState(state);
        }

        // Listener removal runs after syncLock is released, mirroring attachWindow.
        windowListener.detachListeners(window);
    }

    /**
     * Applies the frame extension to the given window if it has been registered.
     *
     * @return the result of the frame extension, false if the window is not registered.
     */
    protected boolean refreshWindowStyle(final Window window) {
        NativeWindowState state = findWindowState(window);
        if (state != null) {
            return applyFrameExtension(state);
        }
        return false;
    }

    /**
     * Extension is considered only while composition is active. The config override decides when
     * it is set. Otherwise windows with a title bar are extended, provided the version comparison
     * is zero or more. Without composition, or when the decision is no, a window that was extended
     * is reset to zero insets.
     */
    protected boolean applyFrameExtension(NativeWindowState state) {
        boolean extendFrame = false;
        if (isCompositionActive()) {
            if (legacyDwmOverride != null) {
                extendFrame = legacyDwmOverride.booleanValue();
            } else {
                // Only the sign of the result is used.
                int result = getEventFilter().compare(1, 6, 0, null, 30);
                if (result >= 0) {
                    Window window = state.getWindow();
                    if (window != null) {
                        extendFrame = hasTitleBar(window);
                    }
                }
            }

        }

        if (extendFrame) {
            // -1 for all four insets is the request passed to the native side. extendFrame stays
            // true only if the call returns 0, so a failure is recorded as not extended.
            extendFrame = extendFrameIntoClientArea(state.getHandle(), -1, -1, -1, -1) == 0;

            if (logger.isInfoEnabled(this)) {
                logger.info(this, lookupStrings[12], state.getWindow());
            }
        } else if (state.isExtended()) {
            // Zero insets undo an earlier extension. This runs only when the state says the frame
            // is currently extended.
            extendFrameIntoClientArea(state.getHandle(), 0, 0, 0, 0);

            if (logger.isInfoEnabled(this)) {
                logger.info(this, lookupStrings[13], state.getWindow());
            }
        }

        // The stored flag feeds the next decision here and lets refreshWindowLayout skip
        // refreshes.
        state.setExtended(extendFrame);

        return state.isExtended();
    }

    /**
     * Modes are tested in a fixed order, and the first match supplies its configured flags. When
     * that mode's flags are null, or no mode matches, the style is computed from the rules below.
     * The input is the current native style, and the result is what callers write back.
     */
    protected int computeWindowStyle(NativeWindowState state, int style) {
        NativeWindowDecorator.WindowStyleFlags apply = null;
        if (isDefaultStyleMode()) {
            // if the settings set an initial value for this mode.
            apply = defaultStyleFlags;
        } else if (isCompositionActive()) {
            // if the settings set an initial value for this mode.
            apply = compositionStyleFlags;
        } else if (isNonCompositionFrame()) {
            // if the settings set an initial value for this mode.
            apply = noCompositionStyleFlags;
        } else if (isRemoteStyleMode() || isRemoteStyleModeFallback()) {
            // if the settings set an initial value for this mode.
            apply = remoteSessionStyleFlags;
        }

        if (apply == null) {
            Window window = state == null ? null : state.getWindow();
            // A missing window counts as lightweight, which keeps the composition branch open.
            boolean lightweight = window == null ? true : CezanneJVMInternals.get().isLightweight(window);
            if (isBorderOnlyMode()) {
                // clears WS_POPUP and WS_CAPTION
                style &= 0x7f3fffff;
            } else if (isCustomFrameDefault()) {
                // With composition and a lightweight window, the caption bits are set and the
                // popup bit is added only for dialogs. Otherwise the caption is removed and popup
                // added. For example, 0x00CF0000 becomes 0x800F0000.
                if (isCompositionActive() && lightweight) {
                    // 0x80000000 is WS_POPUP, 0xc00000 is WS_CAPTION
                    if ((window instanceof Dialog)) {
                        style |= WS_POPUP;
                    } else {
                        style &= 0x7fffffff;
                    }
                    style |= WS_CAPTION;
                } else {
                    style = (style & ~WS_CAPTION) | WS_POPUP;
                }
            }

            if (window != null) {
                boolean resizable = false;
                boolean maximized = false;
                if (window instanceof java.awt.Frame) {
                    Frame frame = (Frame) window;
                    resizable = frame.isResizable();
                    // A frame that is both iconified and maximized is not treated as maximized, so
                    // only a visible maximized frame gets the maximize bit.
                    maximized = (frame.getExtendedState() & Frame.ICONIFIED) == 0
                            && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
                } else if (window instanceof java.awt.Dialog) {
                    resizable = ((Dialog) window).isResizable();
                }

                // Border-only mode always gets the resizable frame bit. Other windows get it only
                // when they are resizable and lightweight; every other window has the bit cleared.
                if (isBorderOnlyMode()
                        || (resizable && lightweight)) {
                    // 0x40000 is WS_THICKFRAME
                    style |= WS_THICKFRAME;
                    if (maximized) {
                        // 0x1000000 is WS_MAXIMIZE
                        style |= WS_MAXIMIZE;
                    }
                } else {
                    style &= ~WS_THICKFRAME;
                }
            }

            if (isSystemMenuHidden()) {
                // 0x80000 is WS_SYSMENU
                style &= ~WS_SYSMENU;
            }
        } else {
            // The configured add and clear masks replace all of the computed rules above.
            style = apply.applyFlags(style);
        }
        return style;
    }

    @Override
    public boolean isCompositionActive() {
        // Requires a platform with composition support (either check) and composition currently
        // enabled.
        return (isDwmPlatform() || isDwmPlatformFallback()) && isDwmCompositionEnabled();
    }

    @Override
    public boolean isNonCompositionFrame() {
        // Same platform test as isCompositionActive, but with composition currently off.
        return (isDwmPlatform() || isDwmPlatformFallback()) && !isDwmCompositionEnabled();
    }

    @Override
    public <T extends JComponent> void installComponent(JComponent c, ComponentUI ui) {
        // Root panes get the root pane handler, and the decoration listener only when windows are
        // decorated. Popup menus and tool tips get the popup handler; other components are
        // ignored.
        if (c instanceof JRootPane) {
            JRootPane rootPane = (JRootPane) c;
            rootPaneHandler.install(rootPane);

            if (decorateWindows) {
                windowListener.installListeners(rootPane);
            }
        } else if (c instanceof JPopupMenu
                || c instanceof JToolTip) {
            popupHandler.install(c);
        }
    }

    @Override
    public <T extends JComponent> void uninstallComponent(JComponent c, ComponentUI ui) {
        if (c instanceof JRootPane) {
            JRootPane rootPane = (JRootPane) c;
            rootPaneHandler.uninstall(rootPane);
            // Listeners are removed even when decorateWindows is off, which is harmless when none
            // were added.
            windowListener.uninstallListeners(rootPane);
        } else if (c instanceof JPopupMenu
                || c instanceof JToolTip) {
            popupHandler.uninstall(c);
        }
    }

    @Override
    public MouseInputListener createMouseInputListener(JRootPane root) {
        // With the custom frame the native hit test handles dragging and resizing, so no Swing
        // listener is created for the root pane.
        if (customFrameEnabled) {
            return null;
        } else {
            return super.createMouseInputListener(root);
        }
    }

    @Override
    public MouseInputListener createComponentMouseInputListener(JComponent c) {
        if (customFrameEnabled) {
            // Components get a shared listener that does nothing, so they receive mouse events
            // without any other handling.
            return noopMouseListener;
        } else {
            return null;
        }
    }

    @Override
    public void updateDecoration(JRootPane rp, boolean value) {
        super.updateDecoration(rp, value);

        CezanneRootPaneUI ui = getRootPaneUi(rp);
        if (ui != null) {
            Window window = ui.getWindow();
            if (window != null) {
                // The shadow refresh is limited to a negative comparison result.
                if (getEventFilter().compareLeading(1, 8) < 0) {
                    shadowHelper.refresh(window);
                }
                NativeWindowState state = findWindowState(window);
                if (state != null) {
                    boolean titleBarVisible = hasTitleBar(window);
                    // Frame extension depends on the title bar, so it is reapplied only when the
                    // visibility actually changed, and the new value is stored first.
                    if (titleBarVisible != state.isTitleBarVisible()) {
                        state.setTitleBarVisible(titleBarVisible);
                        applyFrameExtension(state);
                    }
                }
            }
        }
    }

    @Override
    public void refreshNativeStyle(Window window) {
        NativeWindowState state = findWindowState(window);
        if (state != null) {
            // Recomputes and writes the native style only; frame extension and UI updates are not
            // redone here, unlike updateWindowStyle.
            int value = getGwlStyle(state.getHandle());
            value = computeWindowStyle(state, value);
            setGwlStyle(state.getHandle(), value);
        }
    }

    @Override
    public void rootPaneWindowChanged(JRootPane oldPane, Window old, Window current) {
        windowListener.onWindowsChanged(oldPane, old, current);
    }

    @Override
    public Icon getFileIcon(File f, FileView fileView,
            int iconWidth, int iconHeight, boolean enable) {
        if (f == null) {
            return null;
        }

        // The requested size is passed to the native side; the returned pixel array is read as
        // width × height ARGB values.
        Dimension size = new Dimension(iconWidth, iconHeight);
        long nativeHandle = 0;
        String path = null;

        if (fileType.isInstance(f)) {
            // A File of the reflective type yields its native handle directly; the default of 0
            // means none.
            nativeHandle = fileHandleMethod.invoke(f).longValue();
        }

        // The path is used only when no handle was found. An IOException leaves it null, which
        // skips the native lookup.
        if (nativeHandle == 0) {
            try {
                path = f.getCanonicalPath();
            } catch (IOException e) {
                // Ignore
            }
        }

        if (nativeHandle != 0 || path != null) {
            int[] img = getFileIconPixels(nativeHandle, path, size, enable);
            if (img != null) {
                BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
                // Scanline stride equals the width, so the array is row-major. For example, a
                // 16x16 icon needs 256 ints.
                image.setRGB(0, 0, size.width, size.height, img, 0, size.width);
                return new ImageIcon(image);
            }
        }

        // Reached when there is no handle and no path, or when the native side returns null.
        return super.getFileIcon(f, fileView, iconWidth, iconHeight, enable);
    }

    protected abstract int[] getFileIconPixels(long nativeHandle, String canonicalPath, Dimension size, boolean enable);

    protected void refreshWindowColor(Window window) {
        // Unlike attachWindow, this goes through getWindowHandle, so it also works for windows
        // with no registered state.
        long nativeHandle = getWindowHandle(window);
        if (nativeHandle == -1) {
            return;
        }
        setNativeWindowColor(nativeHandle, 0, window.getBackground());
    }

    /**
     * Any exception from creating or posting the event propagates, which is what makes
     * dispatchRunnable and the callback thread fall back or retry.
     */
    protected static void postToEventQueue(Runnable r) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        InvocationEvent invocationEvent = CezanneJVMInternals.get().createInvocationEvent(toolkit, r);
        toolkit.getSystemEventQueue().postEvent(invocationEvent);
    }

    @Override
    public void setAllowResizeDuringMove(boolean allow) {
        setNativeAllowWindowResizeDuringNativeMove(allow);
    }

    @Override
    public int getSubmenuOpenDelay() {
        // Both delays read the same registry value, so they are always equal.
        return readConfiguredValue();
    }

    @Override
    public int getSubmenuCloseDelay() {
        return readConfiguredValue();
    }

    /**
     * Returns -1 when the value is missing, unparsable or any read fails. A stored value of 0x190
     * (400) is also mapped to -1.
     */
    protected int readConfiguredValue() {
        int result = -1;
        try {
            String s = settings.readValue(RegistryReader.HKEY_CURRENT_USER, lookupStrings[7], lookupStrings[8]);
            result = Integer.parseInt(s);
            if (result == 0x190) {
                result = -1;
            }
        } catch (Throwable th) {
        }

        return result;
    }

    /**
     * Posted for each native mouse move. It records on the state whether the point hits the title
     * pane or some other component, plus the resize insets; the native hit test reads these.
     */
    protected static class InsetsUpdateTask implements Runnable {

        private static final String methodName = decodeString("", 3, 78, 96, 83, 76);
        /**
         * Reflective call on Container taking x, y and a boolean, returning a Component, with a
         * default result of null. The method name comes from a decoded string.
         */
        protected static final SafeMethod.ThreeArgMethod<Container, Component, Integer, Integer, Boolean> hitTestMethod
                = new SafeMethod.ThreeArgMethod<>(
                        Container.class,
                        methodName,
                        Integer.TYPE,
                        Integer.TYPE,
                        Boolean.TYPE,
                        null
                );
        protected NativeWindowState state;
        protected int x;
        protected int y;

        public InsetsUpdateTask(NativeWindowState state, int x, int y) {
            this.state = state;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            // Without a context, the window itself is searched and the default insets are scaled
            // for it.
            Container container = state.getWindow();
            Insets frameInsets = null;

            CezanneContext context = state.getContext();
            if (context != null) {
                container = context.getComponent();
                // The context's component replaces the window as the search root, and its own
                // insets property is used.
                frameInsets = CezannePropertiesRootPane.RESIZE_INSETS.get(context);
            }

            if (frameInsets == null) {
                // The unscaled default insets are scaled to the container's scaling.
                frameInsets = CezanneScaling.getContextScaling(container).scale(CezannePropertiesRootPane.RESIZE_INSETS.get(null), 0, true);
            }

            Component comp2 = hitTestMethod.invoke(container, Integer.valueOf(x), Integer.valueOf(y), Boolean.TRUE);

            // Title pane hit: caption. Any other component: "resizable" is set, which later blocks
            // border codes. Nothing hit: both flags false, so only the border test can apply.
            boolean pane = comp2 instanceof CezanneWindowTitlePane;
            boolean border = !pane && comp2 != null;

            state.setRegistered(pane);
            state.setResizable(border);
            state.setFrameInsets(frameInsets);
        }
    }

    /**
     * Forwards a native double click on the title pane to the title pane UI, on the event thread.
     */
    protected static class TitlePaneMouseEvent implements Runnable {

        protected NativeWindowState state;
        protected int x;
        protected int y;
        protected int clickCount;
        protected int eventId;

        public TitlePaneMouseEvent(NativeWindowState state, int x, int y, int clickCount, int eventId) {
            this.state = state;
            this.x = x;
            this.y = y;
            this.clickCount = clickCount;
            this.eventId = eventId;
        }

        @Override
        public void run() {
            // Acts only if the last mouse move put the cursor over the title pane.
            if (!state.isRegistered()) {
                return;
            }

            // 502 is MouseEvent.MOUSE_RELEASED
            boolean doClick = clickCount == 2 && eventId == 502;
            // Only the release of the second click counts; a press, or any click count other than
            // 2, is ignored.
            if (!doClick) {
                return;
            }
            Window w = state.getWindow();
            // Each check below returns quietly when the window lacks the expected root pane,
            // Cezanne UI or title pane.
            if (!(w instanceof RootPaneContainer)) {
                return;
            }
            JRootPane rp = ((RootPaneContainer) w).getRootPane();
            if (rp == null) {
                return;
            }

            RootPaneUI ui = rp.getUI();
            if (!(ui instanceof CezanneRootPaneUI)) {
                return;
            }

            // The click point is made relative to the title pane before it is handed on.
            JComponent titlePane = ((CezanneRootPaneUI) ui).getTitlePane();
            if (!(titlePane instanceof CezanneWindowTitlePane)) {
                return;
            }

            ((CezanneWindowTitlePane) titlePane).getTitlePaneUI().handleDoubleClick(
                    x - titlePane.getX(),
                    y - titlePane.getY()
            );
        }
    }

    /**
     * Per-window record shared by the event thread, native callbacks and attach/detach. Handle,
     * window and original style never change after construction; the flags are updated by tasks.
     */
    protected static class NativeWindowState {

        private static final String[] strings = decodeStrings(new String[]{
            "",
            "",
            "",
            "",
            "",
        }, 125, 118, 68, 74, 14);

        protected Window window;
        protected int style;
        protected long handle;
        protected boolean resizable;
        protected boolean titleBarVisible;
        protected Insets frameInsets;
        protected boolean registered;
        protected boolean extended;
        protected boolean dirty;

        public NativeWindowState(long nativeHandle, Window window, int style, boolean titleBarVisible) {
            // Rejects the sentinel handles 0 and -1, a null window, and styles 0 and -1. The
            // exception is caught and logged by attachWindow.
            if (nativeHandle == 0 || nativeHandle == -1) {
                throw new IllegalArgumentException(strings[0] + nativeHandle);
            }
            if (window == null) {
                throw new IllegalArgumentException(strings[2]);
            }
            if (style == 0 || style == -1) {
                throw new IllegalArgumentException(strings[1] + style);
            }

            this.handle = nativeHandle;
            this.window = window;
            this.style = style;
            this.titleBarVisible = titleBarVisible;
        }

        public synchronized long getHandle() {
            return handle;
        }

        public synchronized Window getWindow() {
            return window;
        }

        /**
         * Returns null unless the window holds a root pane whose UI is a CezanneUI.
         * InsetsUpdateTask then uses default insets.
         */
        public synchronized CezanneContext<?> getContext() {
            if (window instanceof RootPaneContainer) {
                JRootPane rp = ((RootPaneContainer) window).getRootPane();
                if (rp != null) {
                    RootPaneUI ui = rp.getUI();
                    if (ui instanceof CezanneUI) {
                        return ((CezanneUI) ui).getContext();
                    }
                }
            }
            return null;
        }

        public synchronized int getStyle() {
            return style;
        }

        public synchronized boolean isRegistered() {
            return registered;
        }

        public synchronized void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public boolean isResizable() {
            return resizable;
        }

        public void setResizable(boolean resizable) {
            this.resizable = resizable;
        }

        public synchronized boolean isExtended() {
            return extended;
        }

        public synchronized void setExtended(boolean extended) {
            this.extended = extended;
        }

        public synchronized boolean isDirty() {
            return dirty;
        }

        public synchronized void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public synchronized boolean isTitleBarVisible() {
            return titleBarVisible;
        }

        public synchronized void setTitleBarVisible(boolean titleBarVisible) {
            this.titleBarVisible = titleBarVisible;
        }

        public synchronized Insets getFrameInsets() {
            return frameInsets;
        }

        public synchronized void setFrameInsets(Insets frameInsets) {
            this.frameInsets = frameInsets;
        }

        @Override
        public String toString() {
            return buildDescription().toString();
        }

        /**
         * The handle is shown in hex, followed by the window.
         */
        protected FieldStringBuilder buildDescription() {
            FieldStringBuilder temp = new FieldStringBuilder(this);
            temp.addStringField(strings[4], Long.toHexString(handle));

            temp.addField(strings[3], window);
            return temp;
        }
    }

    /**
     * Listens on root panes for decoration-style changes and on windows for closing and property
     * changes. These turn into attach, detach or color updates on the owner.
     */
    protected static class WindowEventListener extends WindowAdapter implements PropertyChangeListener {

        private static final String[] strings = decodeStrings(new String[]{
            "",
            "",
        }, 9, 78, 44, 85, 96);

        protected NativeWindowDecorator owner;

        public WindowEventListener(NativeWindowDecorator owner) {
            this.owner = owner;
        }

        /**
         * The current state is applied right away, so a window that is already displayable and
         * decorated is attached without waiting for an event.
         */
        public void installListeners(JRootPane root) {
            root.addPropertyChangeListener(this);
            updateWindowDecoration(getWindowOf(root));
        }

        /**
         * The root pane's window (JFrame or JDialog parent) loses this window listener and is then
         * detached; other parents give null, and onUndecoratedWindow ignores them.
         */
        public void uninstallListeners(JRootPane root) {
            root.removePropertyChangeListener(this);
            Window window = getWindowOf(root);
            if (window != null) {
                window.removeWindowListener(this);
            }
            onUndecoratedWindow(getWindowOf(root));
        }

        @Override
        public void propertyChange(PropertyChangeEvent pe) {
            Object source = pe.getSource();
            String propertyName = pe.getPropertyName();

            if (source instanceof JRootPane) {
                // A matching root pane property re-evaluates the window decoration. A matching
                // window property only refreshes the native background color.
                if (CezanneStrings.equals(strings[1], propertyName)) {
                    updateWindowDecoration(getWindowOf((JRootPane) pe.getSource()));
                }
            } else if (source instanceof java.awt.Window) {
                if (CezanneStrings.equals(strings[0], propertyName)) {
                    owner.refreshWindowColor( (Window) source );
                }
            }
        }

        /**
         * Only the new window is evaluated. The old window is not detached here.
         */
        public void onWindowsChanged(JRootPane oldRoot, Window old, Window current) {
            updateWindowDecoration(current);
        }

        @Override
        public void windowClosed(WindowEvent e) {
            // Closing always detaches. detachWindow then sees the window as displayable or not and
            // picks the path accordingly.
            onUndecoratedWindow(e.getWindow());
        }

        /**
         * Only JFrame and JDialog parents count; any other container yields null.
         */
        protected Window getWindowOf(JRootPane root) {
            Container p = root.getParent();
            if (p instanceof JFrame) {
                return (Window) p;
            } else if (p instanceof JDialog) {
                return (Window) p;
            }
            return null;
        }

        /**
         * A window counts as decorated only when it is displayable and its root pane's decoration
         * style is not NONE. Otherwise it is detached, which does nothing if it was never
         * attached.
         */
        protected void updateWindowDecoration(Window window) {
            if (window == null) {
                return;
            }
            boolean supported = false;

            if (window.isDisplayable()) {
                if (window instanceof RootPaneContainer) {
                    JRootPane root = ((RootPaneContainer) window).getRootPane();
                    if (root != null) {
                        supported = root.getWindowDecorationStyle() != JRootPane.NONE;
                    }
                }
            }

            if (supported) {
                onDecoratedWindow(window);
            } else {
                onUndecoratedWindow(window);
            }
        }

        protected void onDecoratedWindow(Window w) {
            if (w == null) {
                return;
            }
            owner.attachWindow(w);
        }

        protected void onUndecoratedWindow(Window w) {
            if (w == null) {
                return;
            }

            owner.detachWindow(w);
        }

        /**
         * Called from attachWindow after the state is registered.
         */
        public void attachListeners(Window window) {
            window.addWindowListener(this);
            window.addPropertyChangeListener(this);
        }

        public void detachListeners(Window window) {
            window.removeWindowListener(this);
            window.removePropertyChangeListener(this);
        }
    }

    /**
     * Fallback route for Runnables that could not be posted directly. It keeps reposting them to
     * the event queue in arrival order.
     */
    protected static class NativeCallbackThread extends Thread {

        private static final String threadName = decodeString("", 94, 55, 107, 32, 19);
        /**
         * Static, so it would be shared by every instance; the task list is guarded by it.
         */
        protected static final Object lock = new Object();

        protected List<Runnable> pendingTasks;

        public NativeCallbackThread() {
            super(threadName);
            // A daemon thread, so it never keeps the JVM alive.
            setDaemon(true);

            pendingTasks = new LinkedList<Runnable>();
        }

        /**
         * notifyAll wakes the waiting run loop.
         */
        public void enqueue(Runnable r) {
            synchronized (lock) {
                pendingTasks.add(r);
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                Runnable next = null;
                synchronized (lock) {
                    // Waits again after each wake-up or interrupt until a task is queued;
                    // interrupts never end the loop.
                    while (pendingTasks.isEmpty()) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    // First in, first out.
                    next = pendingTasks.remove(0);
                }
                try {
                    // A task whose posting fails again is dropped, and the loop moves on.
                    postToEventQueue(next);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Style masks parsed from a config string and applied by computeWindowStyle in place of its
     * own rules.
     */
    protected static class WindowStyleFlags {

        private static final String[] strings = decodeStrings(new String[]{
            "",
            "",
            "",
            "",
            "",
        }, 110, 59, 7, 21, 18);
        protected int addFlags;
        protected int clearFlags;

        public WindowStyleFlags(String flags) {
            if (flags != null) {
                try {
                    // Delimiters are returned as tokens, so tokens are read in pairs: a marker
                    // token, then the name of a public static field of WindowStyleConstants whose
                    // value is read by reflection. An odd token count makes the second nextToken
                    // throw.
                    StringTokenizer st = new StringTokenizer(flags, strings[2], true);
                    String token2;
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        token2 = st.nextToken();

                        // The flag value is looked up by its constant name.
                        final java.lang.reflect.Field field = WindowStyleConstants.class.getField(token2);
                        final long sampleValue = field.getLong(null);

                        if ("".equals(token)) {
                            addFlags |= sampleValue;
                        } else if ("".equals(token)) {
                            clearFlags |= sampleValue;
                        } else {
                            throw new IllegalArgumentException(strings[3] + token + strings[4]);
                        }
                    }
                } catch (Exception e) {
                    // Reset so that no flags are changed.
                    addFlags = 0;
                    // Any failure, such as an unknown name, a bad marker or a missing pair, leaves
                    // both masks 0, so applyFlags returns its input unchanged.
                    clearFlags = 0;

                    PlatformUtil.logger.warn(this, strings[1] + flags + strings[0], e);
                }
            }
        }

        public int applyFlags(int nativeStyle) {
            // Clear first, then add, so a bit in both masks ends up set. For example, 0x00CF0000
            // with clear 0x00C00000 and add 0x80000000 gives 0x800F0000.
            return (nativeStyle & ~clearFlags) | addFlags;
        }
    }
}
