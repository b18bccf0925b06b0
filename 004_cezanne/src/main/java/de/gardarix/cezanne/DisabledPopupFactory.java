package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * A popup factory with the lightweight popups disabled: every popup gets a window of its own.
 */
@CodeGroup("cezanne-core")
public class DisabledPopupFactory extends PopupFactory {

	@Override
	public Popup getPopup(Component owner, Component contents, int x, int y) throws IllegalArgumentException {
		// Passing true asks for a heavyweight popup, so each popup gets a window of its own even
		// when it would fit inside the owner.
		return getPopup(owner, contents, x, y, true);
	}
}
