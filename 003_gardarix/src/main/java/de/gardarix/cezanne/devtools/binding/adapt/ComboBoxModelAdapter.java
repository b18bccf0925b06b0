package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * {@link Object} adapter for {@link ComboBoxModel}s.
 * 
 * @param <T>
 *            object type
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ComboBoxModelAdapter<T> extends ValueHolder<T> implements Binding, ListDataListener {

	// ========= FIELDS

	/**
	 * {@link ComboBoxModel} instance.
	 */
	protected ComboBoxModel<T> model;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link ComboBoxModel} instance.
	 * 
	 * @param model
	 *            {@link ComboBoxModel} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public ComboBoxModelAdapter(ComboBoxModel<T> model) {
		super();
		this.model = model;
		this.model.addListDataListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (model != null) {
			model.removeListDataListener(this);
		}
	}

	// ========= EVENT HANDLING

	@Override
	public void intervalAdded(ListDataEvent e) {
		// ignored; only model-wide changes matter
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		// ignored; only model-wide changes matter
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		// react only to an model-wide event
		if ((e.getIndex0() == -1) && (e.getIndex1() == -1)) {
			syncFromEvent(e);
		}
	}

	/**
	 * If not {@link #updating}: push changes in the model to the holder.
	 * 
	 * @param event
	 *            model-wide event
	 */
	protected void syncFromEvent(ListDataEvent event) {
		if (!updating && (event.getSource() == model)) {
			syncFromModel();
		}
	}

	protected void syncFromModel() {
		super.setValue((T) model.getSelectedItem());
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(T newValue) {
		try {
			updating = true;
			model.setSelectedItem(newValue);
		} finally {
			updating = false;
		}
		super.setValue(newValue);
	}

}
