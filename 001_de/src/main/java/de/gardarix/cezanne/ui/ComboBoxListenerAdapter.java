package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.Persistable;

import java.awt.Component;

/**
 * A common base class for any class that observes/interprets
 * a {@link CezanneComboBoxUI} instance.
 */
public class ComboBoxListenerAdapter implements Persistable {

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/** serial id */
	private static final long serialVersionUID = 1L;
	
	  /*
                      ###########################################################
                      ##															##
                      ##                                                 		##
                      ##           	 	 U T I L I T Y           			    ##
                      ##                                                 		##
                      ##															##
                      ###########################################################
                      */
	
	/**
	 * Hook for showing the popup; does nothing here.
	 */
	@SuppressWarnings("unused")
	public void popupWillShow(final CezanneComboBoxUI source, final Component popup) {
		
	}
	
	/**
	 * Hook for hiding the popup; does nothing here.
	 */
	@SuppressWarnings("unused")
	public void popupWillHide(final CezanneComboBoxUI source, final Component popup) {
	}

}
