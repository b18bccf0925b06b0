package de.gardarix.cezanne.ui;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

/**
 * Gives access to the buttons, labels and the menu bar that a title pane
 * is composed of.
 */
public interface TitleBarAccess {

	boolean isResizable();
	
	boolean isIconifiable();
	
	boolean isClosable();
	
	JLabel getTitleLabel();
	
	JComponent getLeftFiller();
	
	AbstractButton getCloseButton();
	
	AbstractButton getMinimizeButton();
	
	AbstractButton getMaximizeButton();
	
	JComponent getCenterPanel();
	
	JComponent getMenuButton();
	
	boolean isMaximized();
	
	JComponent getSystemMenu();
	
	boolean isMenuShowing();
	
	JMenuBar getMenuBar();
	
	void setMenuBar(JMenuBar menuBar);
	

	boolean hasCloseButton();

	boolean hasMaximizeButton();

	boolean hasMinimizeButton();

	boolean isWindowActive();

	AbstractButton getMaxButton();

	AbstractButton getIconButton();

	/**
	 * @return the container of the title bar
	 */
	java.awt.Container getContainer();

	default JComponent getIconComponent() {
		return getMenuButton();
	}

	default boolean isFirstButtonVisible() {
		return hasMinimizeButton() && isIconifiable();
	}

	default AbstractButton getFirstButton() {
		return getIconButton();
	}

	default boolean isSecondButtonVisible() {
		return hasMaximizeButton() && isResizable();
	}

	default AbstractButton getSecondButton() {
		return getMaxButton();
	}

	default boolean isThirdButtonVisible() {
		return hasCloseButton() && isClosable();
	}

	default AbstractButton getThirdButton() {
		return getCloseButton();
	}

	default JComponent getTitleComponent() {
		return getTitleLabel();
	}

	default JComponent getCenterComponent() {
		return getCenterPanel();
	}

	default JComponent getLowerComponent() {
		return isMenuShowing() ? getMenuBar() : null;
	}

	default JComponent getBottomComponent() {
		return null;
	}

	/**
	 * @return true if the title bar shows the menu bar of the window itself
	 */
	default boolean isClientDecorated() {
		return isMenuShowing();
	}

	/**
	 * @return true if the parts of the title bar are enabled (the window is active)
	 */
	default boolean isAvailable() {
		return isWindowActive();
	}
}
