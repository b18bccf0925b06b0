package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * Publishes the internal list selection model of
 * {@link javax.swing.tree.DefaultTreeSelectionModel#listSelectionModel}.
 */
@CodeGroup("cezanne-util")
public class ExposedTreeSelectionModel extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = 1L;


	/** Exposes the internal selection model. */
	public ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	}

}
