/*
 * Function that sets a window's opacity through AWTUtilities.setWindowOpaque, built with a default
 * NoResult that is handed to DefaultingBiFunction.
 */
package de.gardarix.cezanne.sun;

import com.sun.awt.AWTUtilities;

import de.gardarix.cezanne.util.DefaultingBiFunction;
import de.gardarix.cezanne.util.NoResult;

import java.awt.Window;

class WindowOpacityWriter extends DefaultingBiFunction<NoResult, Window, Boolean> {
	
	final WindowStateRegistry support;
	
	WindowOpacityWriter(final WindowStateRegistry support, final NoResult defaultValue) {
		super(defaultValue);
		this.support = support;
	}
	
	@Override
	protected NoResult setWindowOpaque(Window t,
			Boolean u) {
		
		// The Boolean is unboxed for this call, so a null u throws NullPointerException.
		AWTUtilities.setWindowOpaque(t, u);
		
		// Returns null, not a NoResult instance.
		return null;
	}
}
