package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A title pane (of a window or an internal frame) with containers that
 * applications may fill with their own components.
 */
@CodeGroup("cezanne-core")
public interface CezanneTitlePaneMarker {

	/** The container on the left of the title. */
	JComponent getLeftPanel();

	/** The container on the right of the title. */
	JComponent getRightPanel();

	/** Same as {@link #getLeftPanel()}. */
	default JComponent getLeadingCustomizationContainer() {
		return getLeftPanel();
	}

	/** Same as {@link #getRightPanel()}. */
	default JComponent getTrailingCustomizationContainer() {
		return getRightPanel();
	}
}
