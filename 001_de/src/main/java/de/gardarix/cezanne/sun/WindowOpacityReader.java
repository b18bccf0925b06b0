/*
 * Function that reports whether a window is opaque through AWTUtilities.isWindowOpaque, built with
 * a default Boolean that is handed to DefaultingFunction.
 */
package de.gardarix.cezanne.sun;

import com.sun.awt.AWTUtilities;

import de.gardarix.cezanne.util.DefaultingFunction;

import java.awt.Window;

class WindowOpacityReader extends DefaultingFunction<Boolean, Window> {
	final WindowStateRegistry support;
	
	WindowOpacityReader(final WindowStateRegistry support, final Boolean defaultValue) {
		super(defaultValue);
		this.support = support;
	}
	
	@Override
	protected Boolean isWindowOpaque(Window t) {
		return AWTUtilities.isWindowOpaque(t);
	}
}
