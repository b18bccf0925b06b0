package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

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
		// Alias only; implementations override getLeftPanel, and both names then return the same
		// container.
		return getLeftPanel();
	}

	/** Same as {@link #getRightPanel()}. */
	default JComponent getTrailingCustomizationContainer() {
		return getRightPanel();
	}

	JMenuBar getMenuBar();

	void setMenuBar(JMenuBar menuBar);

	/** @return <code>true</code> if the title pane shows the decorations of its window. */
	default boolean isDecorated() {
		// These defaults describe a decorated, full-size pane; undecorated or compact panes must
		// override them.
		return true;
	}

	/** @return <code>true</code> if the title pane is laid out in its compact form. */
	default boolean isCompact() {
		return false;
	}

	/** @return <code>true</code> if the internal frame of the title pane is selected. */
	default boolean isFrameSelected() {
		return false;
	}

	/** @return <code>true</code> if the window of the title pane is active. */
	default boolean isWindowActive() {
		// Unless overridden, a window counts as active exactly when its frame is selected, so both
		// stay false by default.
		return isFrameSelected();
	}
}
