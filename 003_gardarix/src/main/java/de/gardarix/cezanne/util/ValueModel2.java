package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class ValueModel2<T> {

	protected PropertySpec<T> spec;


	protected T value;
	protected T pendingValue;

	protected boolean hasPending;
	protected boolean initialized;


	public ValueModel2(final PropertySpec<T> pSpec) {
		this(pSpec, pSpec.getDefaultValue());
	}


	/**
	 * Creates a {@link ValueModel2} for the given spec and initialValue.
	 *
	 * @param pSpec the spec of this model
	 * @param pInitialValue the initial value to start with
	 */
	public ValueModel2(final PropertySpec<T> pSpec, final T pInitialValue) {
		super();

		this.spec = pSpec;
		this.setInitialValue(pInitialValue);

		this.initialized = true;
	}


	/**
	 * @return {@link #spec}
	 */
	public PropertySpec<T> getSpec() {
		return this.spec;
	}


	public void setInitialValue(final T pInitialValue) {
		if (pInitialValue != null) {
			this.value = this.clamp(pInitialValue);
		}
	}


	public void setPendingValue(final T pPendingValue) {
		// once initialized, a pending value of "null"
		// is interpreted as "reset to original value"
		if (this.initialized && (pPendingValue == null)) {
			this.clearPending();
		} else {
			this.pendingValue = this.clamp(pPendingValue);
			this.hasPending = true;
		}
	}


	/**
	 * Clears any pending value.
	 *
	 * @return {@literal true} if the value model had pending changes, {@literal false} otherwise
	 */
	public boolean clearPending() {
		final boolean ret = this.hasPending;

		this.hasPending = false;
		this.pendingValue = null;

		return ret;
	}


	protected T clamp(final T pValue) {
		T ret = pValue;
		if ((pValue != null) && Number.class.isAssignableFrom(this.spec.getValueType())) {
			Number toClamp = (Number)pValue;

			final Number minValue = (Number)this.spec.getMinValue();
			if ((minValue != null) && (minValue.doubleValue() > toClamp.doubleValue())) {
				toClamp = minValue;
			}

			final Number maxValue = (Number)this.spec.getMaxValue();
			if ((maxValue != null) && (maxValue.doubleValue() < toClamp.doubleValue())) {
				toClamp = maxValue;
			}

			ret = (T)toClamp;
		}

		return ret;
	}


	public T getValue() {
		if (this.hasPending) {
			return this.pendingValue;
		}

		return this.value;
	}


	/**
	 * @return whether this model has a value to compute with, i.e. {@link #getValue()} is not null.
	 */
	public boolean isReady() {
		return getValue() != null;
	}


	public boolean hasPending() {
		return this.hasPending;
	}


	/**
	 * Returns {@code true} if this model's current value is equal to the configured default value.
	 *
	 * @return {@code (getValue()==null && getSpec().getDefaultValue()==null)} 
	 * 			|| {@code getValue()!=null && getValue().equals(getSpec().getDefaultValue())}.
	 *
	 */
	public boolean isModified() {
		
		return this.valuesEqual(this.getValue(), this.spec.getDefaultValue());
	}


	protected boolean valuesEqual(final T pA, final T pB) {
		boolean ret;

		if ((pA == null) || (pB == null)) {
			ret = CezanneJavaUtil.equals(pA, pB);
		} else {
			final Class<?> valueType = this.spec.getValueType();
			if (Float.class.isAssignableFrom(valueType) || Double.class.isAssignableFrom(valueType)) {
				final double epsilon = 0.001D;
				final Number nA = (Number)pA;
				final Number nB = (Number)pB;

				ret = Math.abs(nA.doubleValue() - nB.doubleValue()) < epsilon;
			} else {
				ret = CezanneJavaUtil.equals(pA, pB);
			}
		}

		return ret;
	}


	@Override
	public String toString() {
		return String.valueOf(this.getValue());
	}
}
