/*
 * Wraps a float-to-float mapping whose implementation is chosen by a string type id through
 * CezanneServiceLocator, and exposes the type and the implementation's parameters as named
 * properties. Changes are staged: the type goes into typeValue as pending, and parameter writes go
 * to the implementation as pending values. A commit through setHeldValue swaps pendingImpl into
 * impl and clears pending state. Only applyParameters sets pendingImpl, so it must run between a
 * type change and the commit, or the commit reinstates the previous implementation.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.BoundedValue;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.cezanne.util.PropertyAccessor;
import de.gardarix.cezanne.util.PropertyChangeSource;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class FloatFunction implements ObjectHolder, PropertyChangeSource, PropertyAccessor {
	/**
	 * Slots filled by the static block: 0 is the key that queries isDirty, 1 the key returning
	 * this object, 2 the initial value of typeValue, 3 the key that commits pending state, and 4
	 * and 5 the arguments of typeDescriptor.
	 */
	private static final String[] propertyNames;

	public static final ParameterKey<String> typeDescriptor;

	// decodes the XOR-masked string table and builds the type descriptor
	static {
		String[] decoded = new String[6];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		// Each pass fills one slot. Step -1 writes slot 0 and step 4 writes slot 5, so
		// propertyNames and typeDescriptor are assigned only after all six slots exist.
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 82;
							break;
						case 1:
							mask = 46;
							break;
						case 2:
							mask = 8;
							break;
						case 3:
							mask = 81;
							break;
						default:
							mask = 17;
							break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						step = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						step = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						step = 3;
						continue decode;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "";
						step = 4;
						continue decode;
					case 4:
						target[index] = value;
						propertyNames = decoded;
						typeDescriptor = new ParameterKey<String>(propertyNames[4], String.class, propertyNames[5], false);
						break decode;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						step = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(pcl);
	}

	@PrivateAPI
	public FloatFunction() {
		this(typeDescriptor.getDefaultValue());
	}

	@PrivateAPI
	public FloatFunction(String type) {
		// typeValue must exist before applyType reads it. changeSupport is already set by its
		// field initializer, so the committed (non-pending) initial type can look up impl and fire
		// safely.
		typeValue = new BoundedValue<String>(typeDescriptor, propertyNames[2]);
		applyType(null, type, false);
	}

	@ReflectionTarget
	public String getType() {
		return typeValue.getValue();
	}

	/**
	 * Replaces impl only when getValue() reports a different id than before, and leaves
	 * pendingImpl untouched. Returns whether impl was replaced, after firing a type-change event.
	 */
	protected boolean applyType(CezanneContext<?> ctx, String typeId, boolean pending) {
		String oldId = typeValue.getValue();
		if (pending) {
			typeValue.setPendingValue(typeId);
		} else {
			typeValue.setValue(typeId);
		}

		// did the type change?
		boolean isChanged = false;

		String newId = typeValue.getValue();
		if (!CezanneStrings.equals(oldId, newId)) {
			// Elsewhere a null impl acts as an identity mapping with no extra parameters, ready
			// and never dirty.
			impl = CezanneServiceLocator.findServiceById(FloatFunctionImpl.class, newId);
			isChanged = true;

			// notify listeners of the type change
			fireChange(ctx, true);
		}

		return isChanged;
	}

	public List<ParameterKey<?>> getDescriptors() {
		List<ParameterKey<?>> result = new ArrayList<ParameterKey<?>>();

		// add type as parameter name
		result.add(typeDescriptor);

		if (impl != null) {
			// add all descriptors
			impl.collectParameters(result);
		}

		return result;
	}

	public boolean isReady() {
		return (impl == null || impl.isValid());
	}

	public Object getImplValue() {
		return (impl == null ? null : impl.describe());
	}

	public float evaluate(float value) {
		return impl == null ? value : impl.evaluate(value);
	}

	@Override
	public ObjectHolder createChild() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getPropertyValue(String name) {
		return getHeldValue(null, name);
	}

	@Override
	public void setPropertyValue(String name, Object value) {
		setHeldValue(null, name, value);
	}

	@Override
	public Object getHeldValue(CezanneContext<?> ctx, String key) {
		Object result = null;

		// Checked in order: null key, type name, slot 0, slot 1, then the implementation's names,
		// so an unknown key without an impl yields null.
		if (null == key) {
			result = this;
		} else if (CezanneStrings.equals(typeDescriptor.getName(), key)) {
			result = typeValue.getValue();
		} else if (propertyNames[0].equals(key)) {
			result = isDirty();
		} else if (propertyNames[1].equals(key)) {
			// return current object value
			result = this;
		} else if (impl != null) {
			result = impl.getValueByName(key);
		}

		return result;
	}

	@Override
	public void setHeldValue(CezanneContext<?> ctx, String key, Object value) {
		boolean isChanged = false;

		// A null key with a non-null value does nothing; the slot 3 key commits whatever value
		// comes with it.
		if (null == key) {
			if (null == value) {
				// commit the pending state when neither key nor value is given
				isChanged = updateImpl(ctx);
			}
		} else if (CezanneStrings.equals(typeDescriptor.getName(), key)) {
			// store the requested type as pending
			applyType(ctx, (String) value, true);
		} else if (CezanneStrings.equals(propertyNames[3], key)) {
			isChanged = updateImpl(ctx);
		} else if (impl != null) {
			// delegate to the implementation
			isChanged = impl.setValueByName(key, value);
		}

		// Type writes are not counted here because applyType fires its own event. A delegated
		// write counts whenever the name matched a parameter.
		if (isChanged) {
			fireChange(ctx, false);
		}

	}

	public void applyParameters(StyleAttributes attr) {
		if (impl != null) {
			impl.setParameters(attr);
			// Makes the configured impl the one to keep, so a later updateImpl sees no swap.
			pendingImpl = impl;
		}
	}

	/**
	 * Returns <code>true</code> if an implementation is set and it either differs from the
	 * pending implementation or has pending values.
	 */
	protected boolean isDirty() {
		if (impl == null) {
			return false;
		}
		if (impl == pendingImpl && !impl.isUserSet()) {
			return false;
		}

		return true;
	}

	protected boolean updateImpl(CezanneContext<?> ctx) {
		// Compared before the swap, since afterwards impl and pendingImpl are equal.
		boolean isChanged = (impl != pendingImpl);
		// commit type state
		typeValue.clearPending();
		// apply new and changed values
		impl = pendingImpl;

		// hasChangedValues also commits the pending values, so it runs on every commit with a
		// non-null impl.
		if (impl != null && impl.hasChangedValues()) {
			isChanged = true;
		}

		if (isChanged) {
			// notify listeners that the function has changed.
			fireChange(ctx, true);
		}

		return isChanged;
	}

	public void fireChange(CezanneContext<?> ctx, boolean isTypeChange) {
		// With a null old value, PropertyChangeSupport delivers the event even when ctx is null. A
		// null property name marks a non-type change.
		changeSupport.firePropertyChange(isTypeChange ? typeDescriptor.getName() : null, null, ctx);
	}

	protected BoundedValue<String> typeValue;
	protected FloatFunctionImpl impl;
	protected FloatFunctionImpl pendingImpl;

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

}
