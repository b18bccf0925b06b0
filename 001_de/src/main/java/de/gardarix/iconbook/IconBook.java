package de.gardarix.iconbook;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.ListModel;

/**
 * The model of a detail or settings panel: the value models its fields are
 * bound to.
 */
public interface IconBook {

	/** The key of the part of the panel to show. */
	ValueModel getLayoutSpec();

	/** <code>true</code> while the fields may be edited. */
	AbstractValueModel getToggleModel();

	/** The properties of the shown icon. */
	PresentationModel getPropertyModels();

	/** The settings the panel edits. */
	PresentationModel getSettings();

	/** The choices of the format list. */
	ListModel getFormats();
}
