package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Decides which mouse events a Cezanne UI leaves alone: events that are consumed already or that come from a
 * disabled component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneMouseEventFilter {

	public static final CezanneMouseEventFilter DEFAULT = new CezanneMouseEventFilter();

	public boolean consumes(MouseEvent e) {
		if (e.isConsumed()) {
			return true;
		}
		Component c = e.getComponent();
		// Events without a source component pass. Only a disabled source filters the event.
		return c != null && !c.isEnabled();
	}

	/**
	 * Consumes the event if this filter consumes it.
	 *
	 * @return <code>true</code> if the event was consumed.
	 */
	public boolean handle(MouseEvent e) {
		if (consumes(e)) {
			// Once marked consumed, later consumes calls return true at once.
			e.consume();
			return true;
		}
		return false;
	}
}
