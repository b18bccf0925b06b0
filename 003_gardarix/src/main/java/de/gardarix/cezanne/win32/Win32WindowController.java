package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.DisplayScale;
import de.gardarix.cezanne.platform.ShapedWindowPlatformUtil;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.geom.AffineTransform;

import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;

/**
 * The Windows platform support: the native window management of the Win32 library (declared here, implemented
 * natively by {@link Win32Util}), the opacity of the root pane windows and the callbacks the native code makes.
 */
@CodeGroup("cezanne-win32")
public abstract class Win32WindowController extends ShapedWindowPlatformUtil {

	/** Data about a window that the native code reports: its handle and its window style. */
	public static class WindowData {
		/**
		 * Both fields are final, so the data a callback reports cannot change on its way to the
		 * event thread.
		 */
		protected final long handle;
		protected final int style;

		public WindowData(long handle, int style) {
			this.handle = handle;
			this.style = style;
		}

		public long getHandle() {
			return handle;
		}

		public int getStyle() {
			return style;
		}
	}

	protected CezanneSettings windowsVersion;
	protected Win32WindowVisibility visibility;

	// - native methods --------------------------------------------------------

	protected abstract long getDebugFlags();

	protected abstract void setDebugFlags(long debugFlags);

	protected abstract boolean isDwmCompositionEnabled();

	protected abstract boolean isRemoteSessionRDP();

	protected abstract int getGwlStyle(long hwnd);

	protected abstract int setGwlStyle(long hwnd, int style);

	protected abstract int extendFrameIntoClientArea(long hwnd, int left, int top, int right, int bottom);

	protected abstract boolean simulateWindowResize(long hwnd);

	protected abstract boolean initializeNative(NativeWinUtilConfiguration config);

	protected abstract boolean startNativeManagement(long hwnd, int options);

	protected abstract boolean stopNativeManagement(long hwnd);

	protected abstract int[] getFileIconPixels(long hwnd, String pathname, Dimension size, boolean async);

	protected abstract long getFeatureEnabledFlags();

	protected abstract void setFeatureEnabledFlags(long flags);

	protected abstract void windowBackgroundColorChanged(long hwnd, int color);

	protected abstract void setNativeAllowWindowResizeDuringNativeMove(boolean allow);

	public abstract void dumpCreateAndDestroy();

	// - window access ---------------------------------------------------------

	/**
	 * @return The native handle of the window, or -1 if it has none.
	 */
	protected abstract long getWindowHandle(Window window);

	/**
	 * Gives the window a new drawing surface (after its opacity changed).
	 *
	 * @return Whether the surface was replaced.
	 */
	public boolean replaceSurface(Window window) {
		return false;
	}

	protected boolean hasOpaqueSurface(Window window) {
		return true;
	}

	/**
	 * @return The scale of the display the window is on.
	 */
	public DisplayScale getDpiScale(Window window) {
		// A null window, or one without a graphics configuration, gets the identity scale.
		GraphicsConfiguration gc = window == null ? null : window.getGraphicsConfiguration();
		if (gc == null) {
			return DisplayScale.IDENTITY;
		}
		AffineTransform transform = gc.getDefaultTransform();
		// The scale comes from the device transform: a display at 150 percent gives 1.5 on both
		// axes.
		return new DisplayScale(transform.getScaleX(), transform.getScaleY());
	}

	// - life cycle ------------------------------------------------------------

	@Override
	public boolean initialize() throws Throwable {
		// The native side fills the configuration, and the Windows version is read from it only
		// after initialization succeeds.
		NativeWinUtilConfiguration config = new NativeWinUtilConfiguration(0L, 0L);
		if (!initializeNative(config)) {
			// On failure, visibility stays null, so install and uninstall add and remove no
			// listeners.
			return false;
		}
		windowsVersion = config.getNativeWindowsVersion();
		visibility = new Win32WindowVisibility(this);
		return true;
	}

	@Override
	public boolean isWindows() {
		return true;
	}

	@Override
	public boolean isRemoteSession() {
		return isRemoteSessionRDP();
	}

	@Override
	public boolean isCompositionActive() {
		return isDwmCompositionEnabled();
	}

	@Override
	public void install(JRootPane rootPane, ComponentUI ui) {
		super.install(rootPane, ui);
		if (visibility != null) {
			visibility.installListeners(rootPane);
		}
	}

	@Override
	public void uninstall(JRootPane rootPane, ComponentUI ui) {
		// Listeners are removed before the superclass uninstalls, the reverse of the order in
		// install.
		if (visibility != null) {
			visibility.uninstallListeners(rootPane);
		}
		super.uninstall(rootPane, ui);
	}

	// - callbacks from the native code ----------------------------------------

	/** Called by the native code when it starts to manage a window; handled on the event thread. */
	@ReflectionTarget
	protected void callbackWindowCreated(long hwnd) {
		// Native callbacks can come from any thread; the window lookup and the listener are moved
		// to the event thread.
		EventQueue.invokeLater(new WindowHandleRunnable(this, hwnd));
	}

	/** Called by the native code when the style of a window changed; handled on the event thread. */
	@ReflectionTarget
	protected void callbackWindowData(long hwnd, int style) {
		EventQueue.invokeLater(new WindowDataRunnable(this, new WindowData(hwnd, style)));
	}

	/**
	 * Finds the window of the handle and watches its first resize (to lay the resize overlay over it).
	 */
	protected void processWindow(long hwnd) {
		Window window = findWindow(hwnd);
		if (window != null) {
			window.addComponentListener(new WindowResizeListener(this));
		}
	}

	/**
	 * Applies reported window data to the window.
	 */
	protected void processWindowData(WindowData data) {
		// Nothing is set if the window is gone or the style already matches, so no needless native
		// style change is made.
		if (findWindow(data.getHandle()) != null && getGwlStyle(data.getHandle()) != data.getStyle()) {
			setGwlStyle(data.getHandle(), data.getStyle());
		}
	}

	protected Window findWindow(long hwnd) {
		for (Window window : Window.getWindows()) {
			// Windows that are not displayable are skipped, because they have no native handle to
			// compare.
			if (window.isDisplayable() && getWindowHandle(window) == hwnd) {
				return window;
			}
		}
		return null;
	}
}
