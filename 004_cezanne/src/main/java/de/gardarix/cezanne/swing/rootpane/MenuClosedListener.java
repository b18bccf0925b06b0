package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.util.CezanneStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * MenuClosedListener listens to the popup menu and records when it last closed.
 * That minimal time is then compared against to check if the popup should
 * re-appear.
 */
class MenuClosedListener implements PropertyChangeListener {

	/** Listening to {@link CezanneWindowTitlePaneUI}. */
	final CezanneWindowTitlePaneUI owner;

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (!CezanneStrings.equals(evt.getPropertyName(), PROPERTY_NAME)) {
			return;
		}
		if (evt.getNewValue() != null) {
			return;
		}
		owner.lastMenuClosedTime = System.currentTimeMillis();
	}

	private static final String PROPERTY_NAME = CezanneWindowTitlePaneUI.decode("", 101, 45, 85, 91, 23);

	MenuClosedListener(final CezanneWindowTitlePaneUI owner) {
		this.owner = owner;
	}

}
