package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.Persistable;

import java.awt.Component;

/**
 * A common base class for any class that observes/interprets
 * a {@link CezanneTreeUI} instance.
 */
public class TreeListenerAdapter implements Persistable {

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
	 * Hook for tree changes; does nothing here.
	 * 
	 * @param source - reference to the invoking source instance
	 * @param component - reference to the tree component
	 * @param delta - the change value passed by the source
	 */
	public void handleTreeChange(final CezanneTreeUI source, final Component component, final int delta) {
		
	}
	
}
