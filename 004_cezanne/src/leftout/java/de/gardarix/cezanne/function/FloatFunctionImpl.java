/*
 * Base for the mappings behind FloatFunction, where each subclass supplies descriptors, a validity
 * rule and the mapping. One BoundedValue is kept per descriptor, in the same order. Writes by name
 * are staged as pending and committed by hasChangedValues, while setParameters writes directly.
 * Each of these paths reruns updateValidity so that valid follows the current values.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.util.BoundedValue;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class FloatFunctionImpl implements CezanneThemeServiceObject<FloatFunctionImpl> {

	/**
	 * values index i belongs to descriptor i, which valueAt relies on. The list already exists
	 * from its field initializer when this body runs.
	 */
	public FloatFunctionImpl() {
		super();

		List<ParameterKey<Float>> descriptors = getDescriptors();
		for (ParameterKey<Float> key : descriptors) {
			values.add(new BoundedValue<Float>(key));
		}

		updateValidity();
	}

	protected abstract List<ParameterKey<Float>> getDescriptors();

	protected abstract void updateValidity();

	public abstract float evaluate(float value);

	public void collectParameters(List<ParameterKey<?>> currentParams) {
		// add own parameters
		currentParams.addAll(getDescriptors());
	}

	/**
	 * Example: parameters holding 1.0 and 0.0 give the class name followed by " 1.0 0.0".
	 */
	public Object describe() {
		StringBuilder build = new StringBuilder();
		build.append(getClass().getName());

		for (BoundedValue<Float> value : values) {
			build.append(" ").append(value.getValue());
		}

		return build.toString();
	}

	public boolean isValid() {
		return valid;
	}

	public Object getValueByName(String name) {
		Object result = null;

		for (BoundedValue<Float> boundedValue : values) {
			if (CezanneStrings.equals(name, boundedValue.getRange().getName())) {
				result = boundedValue.getValue();
				break;
			}
		}

		return result;
	}

	public boolean hasChangedValues() {
		boolean isChanged = false;
		// commit values
		for (BoundedValue<Float> boundedValue : values) {
			// There is no early exit, because every pending value must be cleared.
			if (boundedValue.clearPending()) {
				// user set at least one value
				isChanged = true;
			}
		}

		updateValidity();
		return isChanged;
	}

	/**
	 * Returns true whenever the name matches, even if the conversion yields null.
	 */
	public boolean setValueByName(String name, Object value) {
		boolean isValueSet = false;

		for (BoundedValue<Float> boundedValue : values) {
			if (CezanneStrings.equals(name, boundedValue.getRange().getName())) {
				isValueSet = true;
				// store value as "pending", it's cleared when applied
				boundedValue.setPendingValue(CezanneJavaUtil.convert(value, (Float) null));
				updateValidity();
				break;
			}
		}

		return isValueSet;
	}

	public boolean isUserSet() {

		for (BoundedValue<Float> boundValue : values) {
			if (boundValue.isPending()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Resolves in three steps: the stored value, else the descriptor default, else 0.0f.
	 */
	protected float valueAt(int i) {
		// fall back to the descriptor's default value
		Float number = values.get(i).getValue();

		if (null == number) {
			@SuppressWarnings("unchecked")
			ParameterKey<Float> key = (ParameterKey<Float>) getDescriptors().get(i);
			number = key.getDefaultValue();
		}

		return null == number ? 0.0f : number;
	}

	@Override
	public void setCezanneId(CezanneId id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setParent(FloatFunctionImpl parent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setParameters(StyleAttributes attr) {
		for (BoundedValue<Float> boundValue : values) {
			// A missing attribute keeps the current value. Found values are set directly, not as
			// pending.
			Float value = (Float) attr.resolveProperty(boundValue.getRange());

			if (null != value) {
				boundValue.setValue(value);
			}
		}

		updateValidity();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	protected List<BoundedValue<Float>> values = new ArrayList<BoundedValue<Float>>();
	/**
	 * Set by the subclass's updateValidity.
	 */
	protected boolean valid;
}
