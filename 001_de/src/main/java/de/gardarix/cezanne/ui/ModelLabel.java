package de.gardarix.cezanne.ui;

import javax.swing.JLabel;

/**
 * A simple {@link JLabel} implementation that masks the 'enabled' property
 * through a {@link EnablementModel} instance.
 */
public class ModelLabel extends JLabel {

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
	
	/** the model deciding the enabled state, may be <code>null</code> */
	protected EnablementModel model;
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##               C O N S T R U C T O R S               		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/**
	 * Creates a new instance of {@link ModelLabel}
	 */
	public ModelLabel(final EnablementModel model) {
		this.model = model;
	}

	  /*
                      ###########################################################
                      ##														  	  ##
                      ##                                                 			  ##
                      ##                 OVERRIDDEN                 				  ##
                      ##                                                 			  ##
                      ##															  ##
                      ###########################################################
                      */
	
	@Override
	public boolean isEnabled() {
		return this.model == null ? false : this.model.isEnabled();
	}
	
}
