package de.gardarix;

/**
 * Base of the filters that evaluate {@link FilterState}s.
 */
public abstract class FilterBase extends TriStateModel implements Filter {

	@Override
	protected void evaluate(ValueHolder2 input) {
		// An input that is not a FilterState throws ClassCastException.
		evaluate((FilterState) input);
	}

	protected abstract void evaluate(FilterState state);

	@Override
	protected ValueHolder2 newHelper() {
		return new FilterState();
	}

	protected transient java.beans.PropertyChangeSupport changeSupport = new java.beans.PropertyChangeSupport(this);

	protected unnamed.BooleanValueModel model;

	/**
	 * @return the model whose value is set to true when the filter must be applied again
	 */
	@Override
	public unnamed.BooleanValueModel getModel() {
		// Created on first use and kept, so all callers share one model.
		if (model == null) {
			model = new unnamed.BooleanValueModel();
		}
		return model;
	}

	@Override
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		// Property listeners go to this filter's own support and typed listeners to the delegate;
		// the two lists are separate.
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Registers a listener for the typed events of this filter.
	 */
	@Override
	public void addListener(java.util.EventListener listener) {
		getDelegate().addListener(listener);
	}

	@Override
	public void removeListener(java.util.EventListener listener) {
		getDelegate().removeListener(listener);
	}
}
