/*
 * Binds the abstract hooks of Win32WindowPeerBase to native methods: debug and feature flags,
 * window style, frame extension, resize simulation, file icon pixels and starting or stopping
 * management of a window handle. Two Java methods wrap native entry points with default arguments.
 * initializeNative(boolean) passes a configuration whose debug and feature flags are both 0.
 * manageWindow starts management with options 0.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;

@ReflectionTarget
@CodeGroup("cezanne-win32")
public class Win32Util extends Win32WindowPeerBase {

	/*
	 * Debug
	 */
	@Override
	protected native long getDebugFlags ();

	@Override
	protected native void setDebugFlags (long pDebugFlags);

	/*
	 * Environment
	 */

	@Override
	protected native boolean isDwmCompositionEnabled ();

	@Override
	protected native boolean isRemoteSessionRDP ();

	/*
	 * GetWindowLong (GWL_STYLE)
	 */

	@Override
	protected native int getGwlStyle (long hwnd);

	@Override
	protected native int setGwlStyle (long hwnd, int pStyle);

	/*
	 * Extended Client Area
	 */

	@Override
	protected native int extendFrameIntoClientArea (long hwnd, int pLeft, int pTop, int pRight, int pBottom);

	/*
	 * Resize
	 */

	@Override
	protected native boolean simulateWindowResize (long hwnd);

	/*
	 * Config
	 */

	@Override
	protected native boolean initializeNative (NativeWinUtilConfiguration pConfig);

	@Override
	protected native boolean startNativeManagement (long pHwnd, int pOptions);

	@Override
	protected native boolean stopNativeManagement (long pHwnd);

	/*
	 * Resources
	 */

	@Override
	protected native int[] getFileIconPixels (long hwnd, String pPathname, Dimension pDim, boolean pAsync);

	/*
	 * Features
	 */

	@Override
	protected native long getFeatureEnabledFlags ();

	@Override
	protected native void setFeatureEnabledFlags (long pFlagsValue);

	@Override
	protected native void windowBackgroundColorChanged (long hwnd, int pColor);

	@Override
	protected native void setNativeAllowWindowResizeDuringNativeMove (boolean pAllow);

	@Override
	public native void dumpCreateAndDestroy ();


	/**
	 * Initializes the native part without debug and feature flags.
	 */
	protected boolean initializeNative (boolean allowReflection)
	{
		// Both flags are 0L, so the native side starts with no debug or feature bits set; the
		// result is the native call's own return value.
		return initializeNative(new NativeWinUtilConfiguration(0L, 0L));
	}

	/**
	 * Starts the native management of the window with the given handle, without options.
	 */
	protected boolean manageWindow (long handle)
	{
		// The handle is passed through unchanged, so a -1 from getWindowHandle for a window
		// without a peer reaches the native call as is.
		return startNativeManagement(handle, 0);
	}
}
