package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

/**
 * Selects the buttons of a tabbed pane that take part in its layout.
 */
@CodeGroup("cezanne-jide")
public final class ButtonFilter {

	private ButtonFilter() {
	}

	/** Matches the buttons that are shown. */
	public static final class MatcherImpl {

		private MatcherImpl() {
		}

		/** @return Whether the button is shown. */
		public static boolean matches(AbstractButton button) {
			// A null button counts as not shown; only the button's own visible flag is checked,
			// not its parents'.
			return button != null && button.isVisible();
		}
	}

}
