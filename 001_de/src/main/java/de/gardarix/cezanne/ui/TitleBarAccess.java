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
	
}
