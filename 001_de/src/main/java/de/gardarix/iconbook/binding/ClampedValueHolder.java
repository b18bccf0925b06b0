/*
 * Clamps a Rectangle given for the bounds property into the screen area before passing it on to
 * the bean binding; other properties and other value types pass through unchanged.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Rectangle;

/** Keeps rectangle values within the screen bounds.
*/
public class ClampedValueHolder extends BeanBinding {
	
	@Override
	public void setValue(Object newValue) {
		if(newValue instanceof Rectangle && propertyName.equals(boundsKey)) {
			// Works on a clone so the caller's rectangle stays unchanged. Example: screen
			// 0,0,1920,1080 and x=1800, width=300: the right edge 2100 exceeds 1920, so width
			// stays 300 and x becomes 1620.
			Rectangle bounds = (Rectangle)((Rectangle)newValue).clone();
			Rectangle screenBounds = CezanneUtils.getScreenBounds();
			if(bounds.x < screenBounds.x) {
				bounds.x = screenBounds.x;
				bounds.width = Math.min(bounds.width, screenBounds.width);
			}
			// Checked after the left test, so a rectangle wider than the screen ends with width
			// equal to the screen width and x at the screen's left edge: x=100, width=2000 gives
			// width 1920 and x 0.
			if(bounds.x + bounds.width > screenBounds.x + screenBounds.width) {
				bounds.width = Math.min(bounds.width, screenBounds.width);
				bounds.x = screenBounds.x + screenBounds.width - bounds.width;
			}
			if(bounds.y < screenBounds.y) {
				bounds.y = screenBounds.y;
				bounds.height = Math.min(bounds.height, screenBounds.height);
			}
			if(bounds.y + bounds.height > screenBounds.y + screenBounds.height) {
				bounds.height = Math.min(bounds.height, screenBounds.height);
				bounds.y = screenBounds.y + screenBounds.height - bounds.height;
			}
			newValue = bounds;
		}
		super.setValue(newValue);
	}
	
	/**
	 * Property name that enables clamping; the static block builds it by XOR-ing each character
	 * with a five-value repeating key, then interning it.
	 */
	private static final String boundsKey;
	static {
		String str = ""; char[] buf = str.toCharArray();
		for(int i=0; i<buf.length; i++) {
			int j = -1;
			switch(i % 5) {
				case 0 : j = 0x56; break;
				case 1 : j = 0x6e; break;
				case 2 : j = 0x0d; break;
				case 3 : j = 0x33; break;
				case 4 : j = 0x64; break;
			}
			buf[i] ^= j;
		}
		str = new String(buf).intern();
		boundsKey = str;
	}
}
