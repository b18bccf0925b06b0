/*
 * Panel UI for the scrollable tab area of a tabbed pane that adds a back and a forward scroll
 * button to the area. The buttons are created in installChildren and removed in uninstallChildren,
 * so they exist only while the UI is installed, and a single TabbedPaneActionListener serves both.
 * setActive reads the buttons' insets, sizes and allowed visibility from the scheme and lays the
 * area out again. The layout reads those values through getButtonInsets and getButtonSize, and the
 * enable and visibility setters keep the buttons' state.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ActionFlags;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.StatefulButton;
import de.gardarix.cezanne.property.region.CezannePropertiesTabbedPaneScrollableTabAreaFiller;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Delegate to paint and layout the scrollable tab area of tabbed panes.
 */
public class TabbedPaneDelegate extends CezannePanelUI2<ScrollableTabArea> implements CezannePropertiesTabbedPaneScrollableTabAreaFiller, SwingConstants {

	  /*
                                ###########################################################
                                ##												            	##
                                ##                                                 		##
                                ##                A T T R I B U T E S             			##
                                ##                                                 		##
                                ##															##
                                ###########################################################
                                */
	
	/** scroll buttons */
	protected StatefulButton scrollBackButton;
	/**
	 * Both buttons are null before installChildren and after uninstallChildren, and the methods
	 * below check for that.
	 */
	protected StatefulButton scrollForwardButton;
	
	/** scroll button management */
	protected TabbedPaneActionListener buttonListener;
	
	/** sizing and arrangement */
	protected Insets backInsets;
	/**
	 * Insets, sizes and visibility for the two buttons, cached from the scheme by setActive.
	 */
	protected Insets forwardInsets;
	protected int backButtonSize;
	protected int forwardButtonSize;
	/**
	 * backVisible and forwardVisible are the visibility the scheme allows; setButtonsVisible
	 * combines them with the requested state.
	 */
	protected boolean backVisible;
	protected boolean forwardVisible;
	
	  // - - - - OBFUSCATED LOOKUP NAMES - - - -
	
	/** component key of the scroll buttons */
	private static final String BUTTON_KEY = decode("");
	
	  /*
                      ###########################################################
                      ##															  ##
                      ##                                                 			  ##
                      ##                V I E W   S U P P O R T                	  ##
                      ##                                                 			  ##
                      ##															  ##
                      ###########################################################
                      */
	
	/* (non-Javadoc) @inheritDoc */
	public boolean isScrollable() {
		// The area counts as scrollable if at least one existing button is both visible and
		// enabled.
		return (scrollBackButton != null && scrollBackButton.isVisible() && scrollBackButton.isEnabled()) ||
			(scrollForwardButton != null && scrollForwardButton.isVisible() && scrollForwardButton.isEnabled());
	}
	
	/**
	 * Sets the visibility of the scroll buttons.
	 */
	public void setButtonsVisible(final boolean b) {
		if(scrollBackButton != null) {
			// A button shows only when it is requested and the scheme allows it, so the scheme can
			// keep a button hidden whatever the caller asks for.
			scrollBackButton.setVisible(b && backVisible);
		}
		if(scrollForwardButton != null) {
			scrollForwardButton.setVisible(b && forwardVisible);
		}
	}

	/**
	 * Sets the enabled state of the back scroll button.
	 */
	public void setBackEnabled(final boolean b) {
		// Does nothing while the buttons are not installed.
		if (scrollBackButton != null)
			scrollBackButton.setEnabled(b);
	}
	
	/**
	 * Sets the enabled state of the forward scroll button.
	 */
	public void setForwardEnabled(final boolean b) {
		// Does nothing while the buttons are not installed.
		if (scrollForwardButton != null)
			scrollForwardButton.setEnabled(b);
	}

	  /*
                      ###########################################################
                      ##															  ##
                      ##                                                 			  ##
                      ##                	VIEW OVERRIDDEN       	                  ##
                      ##                                                 			  ##
                      ##															  ##
                      ###########################################################
                      */

	/** overridden to read the scroll button settings as well */
	@Override
	public void setActive(final ComponentStyle2<ScrollableTabArea> delegate, boolean active) {
		// The superclass caches the panel sizes first; the button values follow and then the area
		// is laid out with them.
		super.setActive(delegate, active);
		
		// copy from this
		this.backInsets = BackInsetsProperty.read(copyScheme());
		this.forwardInsets = ForwardInsetsProperty.read(copyScheme());
		this.backButtonSize = BackSizeProperty.read(copyScheme());
		this.forwardButtonSize = ForwardSizeProperty.read(copyScheme());
		// The back button's allowed visibility is read through DividerDragListener.
		this.backVisible = DividerDragListener.read(copyScheme());
		this.forwardVisible = ForwardVisibleProperty.read(copyScheme());
		
		// refresh the size hints
		((ScrollableTabArea) copyScheme().getComponent()).doLayout();
	}
	
	  /*
                      ###########################################################
                      ##													          ##
                      ##                                                 	      ##
                      ##          	I N I T I A L I Z A T I O N               ##
                      ##                                                 	      ##
                      ##													          ##
                      ###########################################################
                      */
	
	@Override
	protected void installChildren() {
		// Runs from installUI before the superclass install, so both buttons are children of the
		// area before its defaults are applied.
		addScrollButtons();
	}
	
	@Override
	protected void uninstallChildren() {
		// Runs from uninstallUI while the delegate is still bound, which removeScrollButtons needs
		// for getComponent2.
		removeScrollButtons();
	}
	
	public void addScrollButtons() {
		// A new listener is made on each install and shared by both buttons, so
		// removeScrollButtons can detach that same instance.
		buttonListener = new TabbedPaneActionListener(this);
		scrollBackButton = createScrollButton();
		scrollBackButton.addActionListener(buttonListener);
		getComponent2().add(scrollBackButton);
		scrollForwardButton = createScrollButton();
		scrollForwardButton.addActionListener(buttonListener);
		getComponent2().add(scrollForwardButton);
	}
	
	/**
	 * Null checks allow a call when the buttons were never added, and clearing the fields makes
	 * the other null-checking methods treat the buttons as gone.
	 */
	public void removeScrollButtons() {
		if (scrollBackButton != null) {
			getComponent2().remove(scrollBackButton);
			scrollBackButton.removeActionListener(buttonListener);
			scrollBackButton = null;
		}
		if (scrollForwardButton != null) {
			getComponent2().remove(scrollForwardButton);
			scrollForwardButton.removeActionListener(buttonListener);
			scrollForwardButton = null;
		}
	}
	
	protected StatefulButton createScrollButton() {
		// Each button starts with state WEST; updateArrowDirections sets the final direction.
		StatefulButton newComponent = new StatefulButton(WEST);
		CezanneUtils.setComponentKey(newComponent, BUTTON_KEY);
		// The button is sized to its preferred size at once, so it has a size before any layout
		// has run.
		newComponent.setSize(newComponent.getPreferredSize());
		return newComponent;
	}
	
	/**
	 * Requires installed buttons, which are used without null checks; it returns early while the
	 * area has no tabbed pane UI.
	 */
	public void updateArrowDirections() {
		if (getComponent2().tabbedPaneUI == null)
			return;
		
		switch(getComponent2().tabbedPaneUI.getComponent2().getTabPlacement()) {
		case LEFT:
		case RIGHT:
			// For tabs placed on the left or right, the back button gets state SOUTH and the
			// forward button NORTH.
			scrollBackButton.setState(SOUTH);
			scrollForwardButton.setState(NORTH);
			if(ActionFlags.forceDefault) {
				break;
			}
			return;
		default:
			break;
		}
		// For the other tab placements, the back button gets EAST and the forward button WEST.
		scrollBackButton.setState(EAST);
		scrollForwardButton.setState(WEST);
	}

	/**
	 * Any component other than the two buttons gets null.
	 */
	public Insets getButtonInsets(final Component button) {
		if (button == scrollBackButton)
			return backInsets;
		if (button == scrollForwardButton)
			return forwardInsets;
		return null;
	}
	
	/**
	 * Any component other than the two buttons gets -1.
	 */
	public int getButtonSize(final Component button) {
		if (button == scrollBackButton)
			return backButtonSize;
		if (button == scrollForwardButton)
			return forwardButtonSize;
		return -1;
	}
	
	/** Reverts the character masking of an obfuscated lookup name. */
	private static String decode(final String text) {
		// Each character is XORed with one of five masks, picked by its index modulo 5, so the
		// pattern repeats every five characters.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 50;
				break;
			default:
				mask = 97;
				break;
			}
			// XOR with the same mask undoes itself, so applying the same masks a second time gives
			// back the input.
			chars[index] = (char) (chars[index] ^ mask);
		}
		// The result is interned, so equal strings share one instance.
		return new String(chars).intern();
	}
	
}
