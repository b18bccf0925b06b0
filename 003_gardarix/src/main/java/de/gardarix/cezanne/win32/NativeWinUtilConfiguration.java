/*
 * Carries the settings passed to the native Windows layer through Win32Util.initializeNative:
 * debug and feature bit flags fixed at construction, plus a Windows version recorded later. The
 * version field is null until setNativeWindowsVersion is called.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-win32")
public class NativeWinUtilConfiguration {

	protected long debugFlags;
	protected long featureEnablementFlags;
	protected CezanneSettings nativeWindowsVersion;

	public NativeWinUtilConfiguration (long debugFlags, long featureEnablementFlags) {
		super();
		this.debugFlags = debugFlags;
		this.featureEnablementFlags = featureEnablementFlags;
	}

	@ReflectionTarget
	public long getDebugFlags () {
		return debugFlags;
	}

	@ReflectionTarget
	public long getFeatureEnablementFlags () {
		return featureEnablementFlags;
	}

	@ReflectionTarget
	public void setNativeWindowsVersion (int pMajorVersion, int pMinorVersion, int pBuild) {
		// The version is stored with stage FINAL and 0 as the last value, so callers supply only
		// major, minor and build.
		nativeWindowsVersion = new CezanneSettings(pMajorVersion, pMinorVersion, pBuild, CezanneSettings.ReleaseStage.FINAL, 0);
	}

	public CezanneSettings getNativeWindowsVersion () {
		return nativeWindowsVersion;
	}

}
