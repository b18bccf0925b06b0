/*
 * Keeps one component's state flags in static fields, so getState returns what cacheState last
 * stored for that same host instead of recomputing them from isEnabled and isFocusOwner;
 * clearCache drops the entry only when the matching host is passed.
 */
package de.gardarix.cezanne;

import javax.swing.JComponent;

public class ComponentStateCache {

	protected static JComponent cachedComponent;
	protected static int cachedState;


	public static int stateMask;

	public static void clearCache(JComponent host) {
		if (cachedComponent == host) {
			cachedComponent = null;
			cachedState = 0x00FFFFFF;
		}
	}

	public static void cacheState(JComponent host, boolean pressed,
			boolean focused, boolean selected) {
		int state = 0;
		if (selected) {
			state |= 0x000001;
			if (AbstractComponentRenderer.enabled) {
				state |= 0x000008;
			}
		} else {
			state |= 0x000008;
		}
		if (pressed) {
			state |= 0x000200;
		}
		if (focused) {
			state |= 0x000100;
		}
		cachedComponent = host;
		cachedState = state;

	}

	public static int getState(JComponent host) {
		// Identity comparison: only the exact host last given to cacheState hits, and a null host
		// also hits while nothing is cached.
		if (cachedComponent == host) {
			return cachedState;
		}
		// Example: an enabled, focused host with AbstractComponentRenderer.enabled false yields
		// 0x001 | 0x100 = 0x101.
		int state = 0;
		if (host.isEnabled()) {
			state |= 0x000001;
			if (AbstractComponentRenderer.enabled) {
				state |= 0x000008;
			}
		} else {
			state |= 0x000008;
		}
		if (host.isFocusOwner()) {
			state |= 0x000100;
		}
		return state;
	}

}
