package de.gardarix;

/**
 * Base of the filters that evaluate {@link FilterState}s.
 */
public abstract class FilterBase extends TriStateModel {

	@Override
	protected void evaluate(ValueHolder2 input) {
		evaluate((FilterState) input);
	}

	protected abstract void evaluate(FilterState state);

	@Override
	protected ValueHolder2 newHelper() {
		return new FilterState();
	}
}
