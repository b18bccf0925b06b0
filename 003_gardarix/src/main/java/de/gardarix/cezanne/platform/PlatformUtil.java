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
			int offset = raw[0] == 1 ? 1 : 0;
			for (int k = 1; k < 4 && k - 1 + offset < count; k++) {
				n[k] = raw[k - 1 + offset];
			}
			return n;
		}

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
		if (instance == null) {
			PlatformUtil util = null;
			try {
				util = CezanneServiceLocator.findService(PlatformUtil.class);
			} catch (RuntimeException e) {
				logger.warn(PlatformUtil.class, String.valueOf(e), e);
			}
			instance = util != null ? util : new PlatformUtil();
		}
		return instance;
	}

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

	public boolean isAvailable() {
		try {
			return initialize();
		} catch (Throwable t) {
			logger.warn(this, String.valueOf(t), t);
			return false;
		}
	}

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

	protected String getVersionId() {
		return javaVersion + "-" + versionSuffix;
	}

	public JavaVersion getJavaVersion() {
		return javaVersion;
	}

	public boolean isWindows() {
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
		if (libraryUrl == null || !"file".equals(libraryUrl.getProtocol())) {
			return null;
		}
		try {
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
}
