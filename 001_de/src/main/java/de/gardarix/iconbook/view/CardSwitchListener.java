/*
 * Switches a CardLayout panel to the card of the newly selected view when a property change
 * arrives, and carries keyboard focus along with it. Focus is moved to the new view's content only
 * when the old view's content held permanent focus, so a switch started elsewhere leaves focus
 * where it is.
 */
package de.gardarix.iconbook.view;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

class CardSwitchListener implements PropertyChangeListener {
	public void propertyChange(PropertyChangeEvent evt) {
		boolean requestFocus = false;
		Object oldview = evt.getOldValue();
		if (oldview instanceof AbstractIconBookPanel) {
			// Read before any card is shown, while the old content can still be the permanent
			// focus owner.
			requestFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == ((AbstractIconBookPanel) oldview).getContent();
		}
		Object view = evt.getNewValue();
		if (view instanceof BasePanel) {
			cards.show(panel, ((BasePanel) view).getCardName());
			if (AbstractIconBookPanel.debugMode) {
				cards.show(panel, cardName);
			}
		} else {
			// Any value that is not a BasePanel, null included, falls back to the fixed card name.
			cards.show(panel, cardName);
		}
		if (requestFocus && view instanceof AbstractIconBookPanel) {
			Component content = ((AbstractIconBookPanel) view).getContent();
			if (null != content) {
				content.requestFocus();
			}
		}
	}
	
	CardSwitchListener(IconBookView view, CardLayout cards, JPanel panel) {
    this.view = view;
	  this.cards = cards;
	  this.panel = panel;
  }

  final IconBookView view; 
	final CardLayout cards;
	final JPanel panel;
	private static final String cardName = "".intern();		
}
