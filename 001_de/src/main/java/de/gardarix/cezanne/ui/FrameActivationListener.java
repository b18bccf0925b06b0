/*
 * Repaints a window's root pane whenever the window is activated or deactivated, so the title pane
 * can be redrawn in its active or inactive look. It keeps only a reference to the
 * WindowTitlePaneUI it serves; which window it listens to is decided by the code that registers
 * it.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowAdapter supplies empty versions of the other window callbacks, so only the two activation
 * events are handled.
 */
public class FrameActivationListener extends WindowAdapter {
	
	  /*
                                ###########################################################
                                ##															##
                                ##                                                		##
                                ##               A T T R I B U T E S              		##
                                ##                                                		##
                                ##															##
                                ###########################################################
                                */
	
	/** the window context to repaint on activation changes */
	final WindowTitlePaneUI owner;
	
	  /*
                                ###########################################################
                                ##															##
                                ##                                                		##
                                ##               C O N S T R U C T O R S              	##
                                ##                                                		##
                                ##															##
                                ###########################################################
                                */
	
	protected FrameActivationListener(final WindowTitlePaneUI owner) {
		// The owner is fixed at construction and is used for every later repaint.
		this.owner = owner;
	}
	
	  /*
                                ###########################################################
                                ##															##
                                ##                                                		##
                                ##             L I F E C Y C L E                		##
                                ##                                                		##
                                ##															##
                                ###########################################################
                                */
	
	@Override
	public void windowActivated(final WindowEvent windowEvent) {
		// The same repaint runs for both activation and deactivation, so the title pane redraws
		// whichever way the focus moves.
		owner.repaintRootPane();
	}
	
	@Override
	public void windowDeactivated(final WindowEvent windowEvent) {
		// Same as windowActivated.
		owner.repaintRootPane();
	}
	
}
