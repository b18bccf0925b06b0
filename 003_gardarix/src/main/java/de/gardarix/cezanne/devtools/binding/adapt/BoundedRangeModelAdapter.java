package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@link Integer} adapter for {@link BoundedRangeModel}s.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BoundedRangeModelAdapter extends ValueHolder<Integer> implements Binding, ChangeListener {

	// ========= FIELDS

	/**
	 * {@link BoundedRangeModel} instance.
	 */
	protected BoundedRangeModel model;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link BoundedRangeModel} instance.
	 * 
	 * @param model
	 *            {@link BoundedRangeModel} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public BoundedRangeModelAdapter(BoundedRangeModel model) {
		super();
		this.model = model;
		this.model.addChangeListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (model != null) {
			model.removeChangeListener(this);
		}
	}

	// ========= EVENT HANDLING

	/**
	 * If not {@link #updating}: push changes in the model to the holder.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (!updating && (e.getSource() == model)) {
			syncFromModel();
		}
	}

	protected void syncFromModel() {
		super.setValue(model.getValue());
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(Integer integer) {
		try {
			updating = true;
			model.setValue(integer == null ? 0 : integer.intValue());
		} finally {
			updating = false;
		}
		super.setValue(integer);
	}

}
