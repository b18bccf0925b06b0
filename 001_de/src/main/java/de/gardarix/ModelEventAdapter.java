/*
 * Registers itself as a listener on a model and forwards each TypedEvent it receives to
 * handleEvent.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

public class ModelEventAdapter extends AbstractModelAdapter implements IndexListener {

	private static final long serialVersionUID = 1L;

	public ModelEventAdapter() {
		super();
	}

	public ModelEventAdapter(ValueModel value) {
		super(value);
	}

	@Override
	public void bindValue(Object model) {
		// Tester is checked first; every other model is cast to ValueSource, so a model that is
		// neither throws ClassCastException.
		if (model instanceof Tester) {
			((Tester) model).addListener(this);
			return;
		}
		((ValueSource) model).addListener(this);
	}

	@Override
	public void unbindValue(Object model) {
		// Mirrors bindValue, so the same model must be passed to undo the registration.
		if (model instanceof Tester) {
			((Tester) model).removeListener(this);
			return;
		}
		((ValueSource) model).removeListener(this);
	}

	@Override
	public void dispatch(TypedEvent event) {
		handleEvent(event);
	}

}
