package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;

/**
 * {@link Boolean} adapter for {@link ButtonModel}s.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ButtonModelAdapter extends ValueHolder<Boolean> implements Binding, ItemListener {

	// ========= FIELDS

	/**
	 * {@link ButtonModel} instance.
	 */
	protected ButtonModel model;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	/**
	 * Flag which is set to allow deselection, or not.
	 */
	protected boolean allowDeselect;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link ButtonModel} instance.
	 * 
	 * @param model
	 *            {@link ButtonModel} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public ButtonModelAdapter(ButtonModel model) {
		super();
		this.model = model;
		this.allowDeselect = true;
		this.model.addItemListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (model != null) {
			model.removeItemListener(this);
		}
	}

	// ========= EVENT HANDLING

	/**
	 * If not {@link #updating}: push changes in the model to the holder.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (!updating && (e.getSource() == model)) {
			syncFromModel();
		}
	}

	protected void syncFromModel() {
		boolean selected = model.isSelected();
		if (allowDeselect || selected) {
			super.setValue(selected);
		} else {
			// only allow selection
			try {
				updating = true;
				model.setSelected(true);
			} finally {
				updating = false;
			}
		}
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(Boolean b) {
		try {
			updating = true;
			model.setSelected(b);
		} finally {
			updating = false;
		}
		super.setValue(b);
	}

	// ========= CONFIGURATION

	/**
	 * Set whether or not to allow deselection by the associated model. Default is to allow deselection.
	 * 
	 * @param updateFalseFromModel
	 *            flag
	 * @return this
	 */
	@PrivateAPI
	public ButtonModelAdapter setUpdateFalseFromModel(boolean updateFalseFromModel) {
		this.allowDeselect = updateFalseFromModel;
		return this;
	}

}
