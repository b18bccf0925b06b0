package de.gardarix;

public abstract class TriStateModel extends Counters implements Tester {
	// ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
	/*
	 * State as it is set (0 = undefined, 1 = on, 2 = off).
	 */
	protected int state;

	/*
	 * Default to use if state set to undefined.
	 */
	protected int defaultState = 0;

	protected ValueHolder2 helper;

	public static int globalState;

	// ---------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------
	/**
	 *  Creates a model with an undefined state.
	 */
	public TriStateModel() {
		this.state = 0;
	}

	/*
	 * @see de.gardarix.Counters#createDelegate()
	 */
	@Override
	protected EventSource createDelegate() {
		return new ValueEventFirer(this);
	}

	protected ValueEventFirer getTypedModel() {
		return (ValueEventFirer) getDelegate();
	}

	/*
	 * @see de.gardarix.EventSource#addListener(de.gardarix.IndexListener)
	 */
	@Override
	public void addListener(IndexListener l) {
		getDelegate().addListener(l);
	}

	/*
	 * @see de.gardarix.EventSource#removeListener(de.gardarix.IndexListener)
	 */
	@Override
	public void removeListener(IndexListener l) {
		getDelegate().removeListener(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.gardarix.Tester#isOn()
	 */
	@Override
	public boolean isOn() {
		if (this.state == 0)
			return this.defaultState == 1;
		else
			return this.state == 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.gardarix.Tester#isOff()
	 */
	@Override
	public boolean isOff() {
		if (this.state == 0)
			return this.defaultState == 2;
		else
			return this.state == 2;
	}

	public void setState(int newState) {
		// are we different from the current state
		if (this.state == newState)
			return;
		// update state
		this.state = newState;
		// notify the listeners as required
		getTypedModel().fireFirst();
	}

	public boolean test(Object input) {
		// quick return if the state is fixed
		if (isOn())
			return true;
		ValueHolder2 holder = prepare(input);
		apply(holder);
		return holder.isSelected();
	}

	@Override
	public void apply(ValueHolder2 holder) {
		// quick return if the state is fixed
		if (isOn()) {
			holder.setSelected(true);
			return;
		}
		if (isOff()) {
			holder.setSelected(false);
			return;
		}
		// the actual work is done in the child models implementation.
		evaluate(holder);
	}

	/**
	 * Test the input object.
	 * 
	 * @param input
	 */
	protected abstract void evaluate(ValueHolder2 input);

	protected ValueHolder2 prepare(Object input) {
		if (this.helper == null)
			this.helper = newHelper();
		this.helper.setValue(input);
		return this.helper;
	}

	protected ValueHolder2 newHelper() {
		return new ValueHolder2();
	}
}
