/*
 * Switches a CardLayout on each property change. When the new value is a GroupNavigationItem, the
 * card keyed by the settings panel is shown; any other value shows the default provider's card.
 */
package de.gardarix.iconbook.view;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Shows the card that matches the newly selected item.
 */
class CardSwitchListener2 implements PropertyChangeListener {
	final CardLayout cardLayout;
	final JPanel cardPanel;
	final SettingsPanel matchCard;
	final DefaultCardKeyProvider defaultCard;
	final IconBookView view;
	
	CardSwitchListener2(final IconBookView view, final CardLayout cardLayout, final JPanel cardPanel, final SettingsPanel matchCard, final DefaultCardKeyProvider defaultCard) {
		this.view = view;
		this.cardLayout = cardLayout;
		this.cardPanel = cardPanel;
		this.matchCard = matchCard;
		this.defaultCard = defaultCard;
	}
	public void propertyChange(PropertyChangeEvent evt) {
		// The cast throws ClassCastException for a new value that is not a NavigationItem; a null
		// value passes the cast and falls through to the default card.
		if ((NavigationItem) evt.getNewValue() instanceof GroupNavigationItem) {
			cardLayout.show(cardPanel, matchCard.getCardKey());
			if (!AbstractIconBookPanel.debugMode)
				return;
		}
		cardLayout.show(cardPanel, defaultCard.getCardKey());
	}
}
