/*
 * Extends the Win32 utility with native implementations of the DWM composition check, native
 * initialization and window management, whose bodies must be supplied by native code.
 */
package de.gardarix.cezanne.win64;

import de.gardarix.cezanne.win32.Win32Util;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public class Win64Util extends Win32Util {

	public static int hitCount = 0;

	@Override
	protected native boolean isDwmCompositionEnabled();

	@Override
	protected native boolean initializeNative( boolean allowReflection );

	@Override
	protected native boolean manageWindow( long handle );

}
