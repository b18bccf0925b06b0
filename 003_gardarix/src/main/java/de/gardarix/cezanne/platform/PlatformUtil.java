package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;

/**
 * Platform dependent behaviour of the look and feel. This base class is the portable implementation (plain Swing,
 * no native code); platform implementations (shaped windows, native window decorations) extend it and are found as
 * services.
 */
@CodeGroup("cezanne-core")
public class PlatformUtil {

	public static final CezanneLogger logger = CezanneLogger.getLogger(PlatformUtil.class);

	private static PlatformUtil instance;

	/**
	 * A Java version in the old numbering (1.major.minor_update); versions from 9 on count as 1.9, 1.10 and so on.
	 */
	public static class JavaVersion {
		protected final int[] numbers;

		public JavaVersion(String version) {
			numbers = parse(version);
		}

		/**
		 * Examples: "1.8.0_292" gives 1.8.0_292, "11.0.2" gives 1.11.0_2, "17" gives 1.17.0_0 and
		 * "9-ea" gives 1.9.0_0. Reading stops at the first part that does not start with a digit.
		 * Digits after the first one in a part are dropped. Null, or a string with no leading
		 * digits, gives 1.0.0_0.
		 */
		protected static int[] parse(String version) {
			int[] n = new int[] { 1, 0, 0, 0 };
			if (version == null) {
				return n;
			}
			String[] parts = version.split("[._\\-+]");
			int[] raw = new int[parts.length];
			int count = 0;
			for (String p : parts) {
				int i = 0;
				while (i < p.length() && Character.isDigit(p.charAt(i))) {
					i++;
				}
				if (i == 0) {
					break;
				}
				raw[count++] = Integer.parseInt(p.substring(0, i));
			}
			if (count == 0) {
				return n;
			}
			// A leading 1 is the old prefix and is skipped, so numbers[0] is always 1.
			int offset = raw[0] == 1 ? 1 : 0;
			for (int k = 1; k < 4 && k - 1 + offset < count; k++) {
				n[k] = raw[k - 1 + offset];
			}
			return n;
		}

		/**
		 * Missing trailing numbers count as 0 and numbers past the fourth are ignored. So
		 * 1.8.0_292 compared with (1, 8) gives 1, because the update 292 is more than 0.
		 */
		public int compareTo(int... version) {
			for (int i = 0; i < 4; i++) {
				int v = i < version.length ? version[i] : 0;
				if (numbers[i] != v) {
					return numbers[i] < v ? -1 : 1;
				}
			}
			return 0;
		}

		/**
		 * Compares with the version major.minor.micro (the qualifier is not used) update <code>update</code>.
		 */
		public int compareTo(int major, int minor, int micro, String qualifier, int update) {
			return compareTo(new int[] { major, minor, micro, update });
		}

		@Override
		public String toString() {
			return numbers[0] + "." + numbers[1] + "." + numbers[2] + "_" + numbers[3];
		}
	}

	protected final JavaVersion javaVersion = new JavaVersion(System.getProperty("java.version"));
	protected CezanneConfig config;
	protected boolean platformFlag;
	protected boolean platformFeature;
	protected boolean active = true;

	/** Appended to the version id; names the platform implementation. */
	protected final String versionSuffix = getClass().getSimpleName();

	/**
	 * Returns the platform util: the service of the highest priority, otherwise this portable one.
	 */
	public static synchronized PlatformUtil getInstance() {
		// The lookup runs once; the instance found or created here is kept for the life of the
		// class and never replaced.
		if (instance == null) {
			PlatformUtil util = null;
			try {
				// A failing lookup only gets logged. Both a failure and no service fall back to
				// the portable implementation.
				util = CezanneServiceLocator.findService(PlatformUtil.class);
			} catch (RuntimeException e) {
				logger.warn(PlatformUtil.class, String.valueOf(e), e);
			}
			instance = util != null ? util : new PlatformUtil();
		}
		return instance;
	}

	/**
	 * Same as getInstance().
	 */
	public static PlatformUtil get() {
		return getInstance();
	}

	public static PlatformUtil getCurrent() {
		return getInstance();
	}

	// --- life cycle

	/**
	 * Prepares the platform support; returns <code>false</code> if it is not usable here.
	 */
	public boolean initialize() throws Throwable {
		return true;
	}

	/**
	 * Calls initialize() on every call. Any Throwable, errors from native loading included, counts
	 * as not available.
	 */
	public boolean isAvailable() {
		try {
			return initialize();
		} catch (Throwable t) {
			logger.warn(this, String.valueOf(t), t);
			return false;
		}
	}

	/**
	 * Without a look and feel or without its config, the current config stays as it is.
	 */
	public void install(CezanneLookAndFeel laf) {
		if (laf != null && laf.getConfig() != null) {
			applyConfig(laf.getConfig());
		}
	}

	public void applyConfig(CezanneConfig config) {
		this.config = config;
	}

	public CezanneConfig getConfig() {
		return config;
	}

	// --- platform facts

	protected String getPlatformName() {
		return System.getProperty("os.name", "");
	}

	/**
	 * For example "1.8.0_292-PlatformUtil". loadLibrary names its temporary folder after this, so
	 * each runtime version and implementation class gets a folder of its own.
	 */
	protected String getVersionId() {
		return javaVersion + "-" + versionSuffix;
	}

	public JavaVersion getJavaVersion() {
		return javaVersion;
	}

	public boolean isWindows() {
		// Locale.ENGLISH keeps lower-casing independent of the default locale; in Turkish, for
		// example, "I" would not become "i".
		return getPlatformName().toLowerCase(Locale.ENGLISH).startsWith("windows");
	}

	public boolean isNativeSupported() {
		return false;
	}

	public boolean isRestricted() {
		return System.getSecurityManager() != null;
	}

	public boolean isRestrictedPlatform() {
		return isRestricted();
	}

	public boolean isRestrictedRuntime() {
		return isRestricted();
	}

	public boolean isAffectedPlatform() {
		return false;
	}

	public boolean isSlowBufferingPlatform() {
		return false;
	}

	public boolean isPlatformDefaults() {
		return platformFlag;
	}

	public void setPlatformFlag(boolean flag) {
		this.platformFlag = flag;
	}

	public void setPlatformFeature(boolean feature) {
		this.platformFeature = feature;
	}

	/**
	 * Switches the platform specific behaviour on or off.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isRemoteSession() {
		return false;
	}

	public boolean isCompositionActive() {
		return false;
	}

	public boolean isNonCompositionFrame() {
		return false;
	}

	public boolean needsMouseModifierCleanup() {
		return false;
	}

	// --- translucency

	protected boolean isTranslucencySupported() {
		// Checked first because asking for the screen device throws a HeadlessException without a
		// display.
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	public boolean hasLimitedTranslucency() {
		return !isTranslucencySupported();
	}

	public boolean isTranslucencyAllowed() {
		return isTranslucencySupported();
	}

	/**
	 * Whether the window may be painted translucent.
	 */
	public boolean isTranslucencyAllowed(Window window) {
		// Null and opaque windows are never painted translucent.
		return isTranslucencyAllowed() && window != null && !window.isOpaque();
	}

	public boolean isTranslucencyForced() {
		return false;
	}

	public boolean prefersUniformTranslucency() {
		return false;
	}

	public boolean isSupportedWindow(Window window) {
		return window != null;
	}

	// --- components and windows

	public <T extends JComponent> void installComponent(JComponent c, ComponentUI ui) {
	}

	public <T extends JComponent> void uninstallComponent(JComponent c, ComponentUI ui) {
	}

	public void register(JComponent c, ComponentUI ui) {
		installComponent(c, ui);
	}

	public void unregister(JComponent c, ComponentUI ui) {
		uninstallComponent(c, ui);
	}

	public void install(JRootPane rootPane, ComponentUI ui) {
		installComponent(rootPane, ui);
	}

	public void uninstall(JRootPane rootPane, ComponentUI ui) {
		uninstallComponent(rootPane, ui);
	}

	/**
	 * Returns the listener that moves and resizes the window of a decorated root pane, or <code>null</code> for
	 * the default handling of the root pane UI.
	 */
	public MouseInputListener createMouseInputListener(JRootPane rootPane) {
		return null;
	}

	public MouseInputListener createRootPaneListener(JRootPane rootPane) {
		return createMouseInputListener(rootPane);
	}

	public MouseInputListener createComponentMouseInputListener(JComponent c) {
		return null;
	}

	public MouseInputListener createTitlePaneMouseListener(JComponent titlePane) {
		return createComponentMouseInputListener(titlePane);
	}

	public void applyWindowShape(JRootPane rootPane) {
	}

	public void updateShape(JRootPane rootPane) {
		applyWindowShape(rootPane);
	}

	public void updateRootPane(JRootPane rootPane, boolean afterResize) {
		updateShape(rootPane);
	}

	public void updateDecoration(JRootPane rootPane, boolean value) {
	}

	public void updateDecoration(Window window) {
		refreshNativeStyle(window);
	}

	public void refreshNativeStyle(Window window) {
	}

	public void rootPaneWindowChanged(JRootPane rootPane, Window old, Window current) {
	}

	public void windowChanged(JRootPane rootPane, Window old, Window current) {
		rootPaneWindowChanged(rootPane, old, current);
	}

	public void setAllowResizeDuringMove(boolean allow) {
	}

	// --- menus, files, native

	public int getSubmenuOpenDelay() {
		// UIManager.getInt gives 0 when the key is missing or not an Integer. The same delay is
		// used for opening and closing.
		return UIManager.getInt("Menu.delay");
	}

	public int getSubmenuCloseDelay() {
		return UIManager.getInt("Menu.delay");
	}

	/**
	 * Returns the system icon of the file, or <code>null</code> to let the file view decide.
	 */
	public Icon getFileIcon(File f, FileView fileView, int iconWidth, int iconHeight, boolean enable) {
		return fileView == null || f == null ? null : fileView.getIcon(f);
	}

	/**
	 * Returns the file of the native library at the given URL, or <code>null</code> if it is no local file.
	 */
	public File findLibraryFile(URL libraryUrl) {
		// Only file URLs map to a file; for others the caller has to copy the library out first.
		if (libraryUrl == null || !"file".equals(libraryUrl.getProtocol())) {
			return null;
		}
		try {
			// toURI and the File constructor throw for URLs that are no plain local path, for
			// example ones with an authority. Those give null here too.
			return new File(libraryUrl.toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Dumps the native create and destroy counts; the portable implementation has none.
	 */
	public void dumpCreateAndDestroy() {
		logger.info(this, getVersionId());
	}

	// --- members used by the native window decoration (004 win32.NativeWindowDecorator)

	/** Logger of the messages of native libraries. */
	protected static final CezanneLogger nativeLogger = CezanneLogger.getLogger(PlatformUtil.class.getName() + ".native");

	/** Whether decorated root panes get the window listeners of the platform. */
	protected boolean decorateWindows = true;

	/**
	 * The version the native event handling is compared against; by default the version of the Java runtime,
	 * a native implementation may replace it with the version its library reports.
	 */
	protected de.gardarix.cezanne.util.CezanneSettings eventFilter = new de.gardarix.cezanne.util.CezanneSettings(
			javaVersion.numbers[0], javaVersion.numbers[1], javaVersion.numbers[2],
			de.gardarix.cezanne.util.CezanneSettings.ReleaseStage.FINAL, javaVersion.numbers[3]);

	public de.gardarix.cezanne.util.CezanneSettings getEventFilter() {
		return eventFilter;
	}

	/**
	 * Loads the native library at the given URL; a library that is no local file is copied to a temporary folder
	 * first.
	 */
	protected void loadLibrary(URL libraryUrl) {
		// The message is "null", since String.valueOf cannot fail here.
		if (libraryUrl == null) {
			throw new UnsatisfiedLinkError(String.valueOf(libraryUrl));
		}
		File file = findLibraryFile(libraryUrl);
		if (file == null) {
			String path = libraryUrl.getPath();
			File folder = new File(System.getProperty("java.io.tmpdir"), getVersionId());
			// The result is not checked; a folder that is already there is fine.
			folder.mkdirs();
			// Keeps only the last path segment, so two libraries with the same file name share one
			// copy within a version id.
			file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
			java.security.AccessController.doPrivileged(new LibraryExtractor(this, file, libraryUrl));
		}
		// Both copying and loading run inside doPrivileged, so they use the permissions of this
		// code, not those of its callers.
		java.security.AccessController.doPrivileged(new LibraryLoader(this, file));
	}

	/**
	 * Whether the window has a title bar of its own (a frame or dialog that is not undecorated).
	 */
	public boolean hasTitleBar(Window window) {
		if (window instanceof java.awt.Frame) {
			return !((java.awt.Frame) window).isUndecorated();
		}
		if (window instanceof java.awt.Dialog) {
			return !((java.awt.Dialog) window).isUndecorated();
		}
		// Other windows, such as JWindow, have no title bar of their own.
		return false;
	}

	/**
	 * Lays out and repaints the window after its native style changed.
	 */
	public void refreshWindow(Window window) {
		if (window != null) {
			// validate() only lays out invalid containers, so the window is invalidated first to
			// force a new layout.
			window.invalidate();
			window.validate();
			window.repaint();
		}
	}

	/**
	 * Whether the platform has the desktop window manager (Windows 6.0, Vista, and later) by the OS version.
	 */
	public boolean isDwmPlatform() {
		String name = System.getProperty("os.name", "");
		// Unlike isWindows(), this test is case sensitive. An os.version whose major number is 6
		// or more counts, "5.1" does not.
		return name.startsWith("Windows")
				&& new de.gardarix.cezanne.util.CezanneSettings(System.getProperty("os.version")).getMajor() >= 6;
	}

	/**
	 * Whether the platform has the desktop window manager by the OS name, for an OS version that cannot be read.
	 */
	public boolean isDwmPlatformFallback() {
		String name = System.getProperty("os.name", "");
		if (!name.startsWith("Windows")) {
			return false;
		}
		// Every name not on this list that starts with "Windows" counts as having the desktop
		// window manager, unknown names included.
		for (String older : new String[] { "Windows 95", "Windows 98", "Windows Me", "Windows NT", "Windows 2000",
				"Windows XP", "Windows 2003" }) {
			if (name.startsWith(older)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the native style of windows stays as it is (styling switched off). */
	public boolean isDefaultStyleMode() {
		return getMode() == de.gardarix.cezanne.config.ModeSettings.Mode.Off;
	}

	/** Whether windows keep only the border of the native frame (reduced styling). */
	public boolean isBorderOnlyMode() {
		return getMode() == de.gardarix.cezanne.config.ModeSettings.Mode.Reduced;
	}

	protected de.gardarix.cezanne.config.ModeSettings.Mode getMode() {
		// Without a config the mode is null, so both mode checks give false.
		return config == null ? null : config.getModeProperty().getValue();
	}

	/** Whether the styles for remote sessions apply. */
	public boolean isRemoteStyleMode() {
		return isRemoteSession();
	}

	/** Whether this is a remote desktop session by the session name of the environment. */
	public boolean isRemoteStyleModeFallback() {
		String session = System.getenv("SESSIONNAME");
		// False when the variable is not set.
		return session != null && session.startsWith("RDP-");
	}

	/** Whether the look and feel draws the window frames when the configuration does not say. */
	public boolean isCustomFrameDefault() {
		return javax.swing.JFrame.isDefaultLookAndFeelDecorated();
	}

	/** Whether the native system menu of windows is removed. */
	public boolean isSystemMenuHidden() {
		return false;
	}
}
