package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

/**
 * Access to the parts and the state of an internal frame title pane, for its layout and its listeners.
 */
@CodeGroup("cezanne-core")
public interface TitlePaneAccess extends InternalFrameHost {

	boolean isTitlePaneOpaque();

	JMenuBar getMenuBar();

	void setMenuBar(JMenuBar menuBar);

	/**
	 * Only while true is the close button laid out; the same holds for the maximize and iconify
	 * tests.
	 */
	boolean isClosable();

	boolean isMaximizable();

	boolean isIconifiable();

	boolean isFrameSelected();

	JLabel getTitleLabel();

	/**
	 * Its minimum size is a floor for the whole pane; it is given no visible area.
	 */
	JComponent getMinimumSizePanel();

	JComponent getSpacer();

	AbstractButton getSystemMenuButton();

	AbstractButton getCloseButton();

	AbstractButton getIconButton();

	AbstractButton getMaxButton();

	/**
	 * The title pane counts as selected while its frame is selected.
	 */
	@Override
	default boolean isSelected() {
		// The frame selection drives the enabled state of the title labels.
		return isFrameSelected();
	}
}
