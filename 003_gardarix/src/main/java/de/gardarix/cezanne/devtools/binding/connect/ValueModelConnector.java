package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.cezanne.util.Reflections;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Configurable connector between two similar value models.
 * 
 * 
 * @param <T>
 *            content type
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueModelConnector<T> implements Binding, PropertyChangeListener {

	// ========= DEPENDENCIES

	/**
	 * First {@link ValueModel} instance.
	 */
	protected ValueModel<T> model1;

	/**
	 * Second {@link ValueModel} instance.
	 */
	protected ValueModel<T> model2;

	// ========= CONFIGURATION

	/**
	 * Flag that may let this connector observe {@link #model1} changes.
	 */
	protected boolean observe1;

	/**
	 * Flag that may let this connector observe {@link #model2} changes.
	 */
	protected boolean observe2;

	// ========= INNER STATE

	/**
	 * Flag which is set while setting the value in the models.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Create and initialise a new instance.
	 * 
	 * @param model1
	 *            {@link ValueModel} instance; may not be <code>null</code>
	 * @param model2
	 *            {@link ValueModel} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public ValueModelConnector(ValueModel<T> model1, ValueModel<T> model2) {
		super();
		this.model1 = model1;
		this.model2 = model2;
		setObserve1(true);
		setObserve2(true);
	}

	/**
	 * Release this connector from its models.
	 */
	@Override
	public void release() {
		model1.removePropertyChangeListener(this);
		model2.removePropertyChangeListener(this);
	}

	// ========= CONFIGURATION

	/**
	 * Get whether {@link #model1} changes are observed.
	 * 
	 * @return 'true' if {@link #model1} changes are observed; 'false' otherwise
	 */
	@PrivateAPI
	public boolean isObserve1() {
		return observe1;
	}

	/**
	 * Set whether {@link #model1} changes are to be observed.
	 * 
	 * @param observe1
	 *            flag
	 * @return this
	 */
	@PrivateAPI
	public ValueModelConnector<T> setObserve1(boolean observe1) {
		if (observe1 != this.observe1) {
			this.observe1 = observe1;
			if (this.observe1) {
				Reflections.addListener(model1, this);
			} else {
				Reflections.removeListener(model1, this);
			}
		}
		return this;
	}

	/**
	 * Get whether {@link #model2} changes are observed.
	 * 
	 * @return 'true' if {@link #model2} changes are observed; 'false' otherwise
	 */
	@PrivateAPI
	public boolean isObserve2() {
		return observe2;
	}

	/**
	 * Set whether {@link #model2} changes are to be observed.
	 * 
	 * @param observe2
	 *            flag
	 * @return this
	 */
	@PrivateAPI
	public ValueModelConnector<T> setObserve2(boolean observe2) {
		if (observe2 != this.observe2) {
			this.observe2 = observe2;
			if (this.observe2) {
				Reflections.addListener(model2, this);
			} else {
				Reflections.removeListener(model2, this);
			}
		}
		return this;
	}

	// ========= UPDATING

	/**
	 * Set the current value from the {@link #model2} to the {@link #model1}.
	 * 
	 * @return this
	 */
	@PrivateAPI
	public ValueModelConnector<T> update1() {
		try {
			updating = true;
			model1.setValue(model2.getValue());
		} finally {
			updating = false;
		}
		return this;
	}

	/**
	 * Set the current value from the {@link #model1} to the {@link #model2}.
	 * 
	 * @return this
	 */
	@PrivateAPI
	public ValueModelConnector<T> update2() {
		try {
			updating = true;
			model2.setValue(model1.getValue());
		} finally {
			updating = false;
		}
		return this;
	}

	// ========= EVENT HANDLING

	/**
	 * The {@link PropertyChangeEvent} was obviously thrown by one of the models. So set its current value to the
	 * other model.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (!updating) {
			if (pce.getSource() == model1) {
				update2();
			} else if (pce.getSource() == model2) {
				update1();
			}
		}
	}

}
