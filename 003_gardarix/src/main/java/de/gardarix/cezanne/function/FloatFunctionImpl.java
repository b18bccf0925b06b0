/*
 * Base for the pluggable float functions: it keeps one ValueModel2 per descriptor, in descriptor
 * order, so subclasses read parameters by index. setValue stores pending values, hasChanges
 * commits them and setParameters writes initial values. Each of these calls updateReady afterwards
 * so the ready flag follows the values.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.cezanne.util.ValueModel2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class FloatFunctionImpl implements CezanneThemeServiceObject<FloatFunctionImpl> {
	protected List<ValueModel2<Float>> valueHolders;
	protected boolean ready;

	protected abstract List<PropertySpec<Float>> getDescriptors();

	protected abstract void updateReady();

	public abstract float apply(final float value);

	/**
	 * getDescriptors and updateReady run here, before any subclass instance field is initialized,
	 * so they must rely on static or base-class state only.
	 */
	public FloatFunctionImpl() {
		this.valueHolders = new ArrayList<ValueModel2<Float>>();
		for (final PropertySpec<Float> spec : getDescriptors()) {
			valueHolders.add(new ValueModel2<Float>(spec));
		}
		updateReady();
	}

	public void collectParameters(final List<PropertySpec<?>> list) {
		list.addAll(getDescriptors());
	}

	public Object describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName());
		for (final ValueModel2<Float> e : valueHolders) {
			// A value that is null is appended as "null", so the text always lists one entry per
			// descriptor.
			sb.append(" ").append(e.getValue());
		}
		return sb.toString();
	}

	public boolean isReady() {
		return ready;
	}

	public Object getValueByName(final String propertyName) {
		Object valueByName = null;
		for (final ValueModel2<Float> e : valueHolders) {
			if (CezanneStrings.equals(propertyName, e.getSpec().getName())) {
				valueByName = e.getValue();
				break;
			}
		}
		return valueByName;
	}

	public boolean hasChanges() {
		boolean changed = false;
		for (final ValueModel2<Float> e : this.valueHolders) {
			// No short-circuit: every holder's pending value is cleared, even after one has
			// already reported a change.
			if (e.clearPending()) {
				changed = true;
			}
		}
		updateReady();
		return changed;
	}

	public boolean setValue(String propertyName, final Object value) {
		boolean changed = false;
		for (final ValueModel2<Float> e : valueHolders) {
			if (CezanneStrings.equals(propertyName, e.getSpec().getName())) {
				// Only the first holder whose name matches is updated; an unknown name returns
				// false and leaves readiness unchanged.
				e.setPendingValue(CezanneJavaUtil.toFloat(value, (Float) null));
				updateReady();
				changed = true;
				break;
			}
		}
		return changed;
	}

	public boolean isDirty() {
		boolean dirty = false;
		for (final ValueModel2<Float> e : valueHolders) {
			if (e.hasPending()) {
				dirty = true;
				break;
			}
		}
		return dirty;
	}

	/**
	 * The value comes from the holder, then from the descriptor default, then 0.0f. For example, a
	 * null value with a default of 1.0f yields 1.0f, and a null value with a null default yields
	 * 0.0f.
	 */
	protected float getValueAt(final int index) {
		Float value = valueHolders.get(index).getValue();
		if (null == value) {
			value = getDescriptors().get(index).getDefaultValue();
		}
		return null == value ? 0.0f : value;
	}

	@Override
	public void setCezanneId(final CezanneId cezanneId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setParent(final FloatFunctionImpl parent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setParameters(final ParameterSet parameters) {
		for (final ValueModel2<Float> e : valueHolders) {
			final Float value = (Float) parameters.getValue(e.getSpec());
			// Parameters absent from the set keep their current value.
			if (null != value) {
				e.setInitialValue(value);
			}
		}
		updateReady();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public int getPriority() {
		return 2000;
	}
}
