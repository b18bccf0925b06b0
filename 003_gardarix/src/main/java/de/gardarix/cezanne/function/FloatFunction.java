/*
 * Wraps one replaceable FloatFunctionImpl, chosen by a type string through CezanneServiceLocator,
 * and exposes the type and the implementation's parameters as named properties. A type change
 * replaces the implementation at once and fires an event named after typeProperty. Parameter edits
 * go to the implementation as pending values. A commit request (a null name with a null value, or
 * the name in lookupKeys[2]) promotes the implementation that setParameters last stored and
 * commits its pending values. Listeners registered through addPropertyChangeListener receive every
 * event, with the context as the new value.
 */
package de.gardarix.cezanne.function;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.DynamicProperties;
import de.gardarix.cezanne.util.PropertyChangeSource;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.cezanne.util.ValueModel2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class FloatFunction implements ObjectHolder, PropertyChangeSource, DynamicProperties {
	public static final PropertySpec<String> typeProperty;

	// Decodes the lookup keys and builds the type property from them.
	static {
		// Six rounds run, with step going from -1 up to 4. Each round XORs the current encoded
		// string one character per pass and stores the result in keys[index], so keys[0] through
		// keys[5] are filled in order. The switch then picks the next slot and string.
		String[] keys = new String[6];
		String[] target = keys;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int workIndex = position;
					while (workIndex < work.length) {
						char ch = work[workIndex];
						int mask;
						// The mask depends on the character's position modulo 5, so the five masks
						// repeat; the character at position 7 uses the case-2 mask.
						switch (position % 5) {
							case 0:
								mask = 42;
								break;
							case 1:
								mask = 114;
								break;
							case 2:
								mask = 21;
								break;
							case 3:
								mask = 61;
								break;
							default:
								mask = 28;
								break;
						}
						work[workIndex] = (char) (ch ^ mask);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						workIndex = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (currentStep) {
						case 0:
							target[index] = decoded;
							target = keys;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = keys;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = keys;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = keys;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							// lookupKeys must be assigned before typeProperty is built, because
							// the PropertySpec arguments are read back through the field.
							lookupKeys = keys;
							typeProperty = new PropertySpec(FloatFunction.lookupKeys[4], String.class, FloatFunction.lookupKeys[5], false);
							break decode;
						default:
							target[index] = decoded;
							target = keys;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Holds the current type together with any pending type; getType and every type comparison
	 * read it.
	 */
	protected ValueModel2<String> typeValue;
	/**
	 * The active implementation, or null when no service matches the type; every delegating method
	 * falls back when it is null.
	 */
	protected FloatFunctionImpl impl;
	/**
	 * Set only by setParameters, and promoted to impl by updateImpl.
	 */
	protected FloatFunctionImpl pendingImpl;
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	@PrivateAPI
	public FloatFunction() {
		this(typeProperty.getDefaultValue());
	}

	@PrivateAPI
	public FloatFunction(final String type) {
		// Created before setType, which reads its previous value to detect a change.
		typeValue = new ValueModel2(typeProperty, lookupKeys[3]);
		this.setType(null, type, false);
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(pcl);
	}

	@ReflectionTarget
	public String getType() {
		return typeValue.getValue();
	}

	/**
	 * The value is compared before and after the update, so setting an equal type neither replaces
	 * impl nor fires an event. A pending update leaves the initial value in place until updateImpl
	 * clears the pending one. The method returns whether impl was replaced.
	 */
	protected boolean setType(final CezanneContext<?> context, final String type, final boolean pending) {
		String previousType = typeValue.getValue();
		if (pending) {
			typeValue.setPendingValue(type);
		} else {
			typeValue.setInitialValue(type);
		}

		boolean changed = false;
		String usedType = typeValue.getValue();
		if (!CezanneStrings.equals(previousType, usedType)) {
			// impl becomes null if no service is registered for usedType.
			impl = CezanneServiceLocator.findService(FloatFunctionImpl.class, usedType);
			fireChange(context, true);
			changed = true;
		}

		return changed;
	}

	public List<PropertySpec<?>> getParameters() {
		List<PropertySpec<?>> result = new ArrayList<PropertySpec<?>>();
		// The type property always comes first, followed by whatever the current implementation
		// adds.
		result.add(typeProperty);
		if (null != impl) {
			impl.collectParameters(result);
		}
		return result;
	}

	public boolean isReady() {
		// With no implementation the function counts as ready.
		return null == impl || impl.isReady();
	}

	public Object getValue() {
		return null == impl ? null : impl.describe();
	}

	public float apply(final float value) {
		// With no implementation, apply returns its input unchanged, e.g. 0.3f gives 0.3f.
		return null == impl ? value : impl.apply(value);
	}

	@Override
	public ObjectHolder createChild() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getPropertyValue(final String propertyName) {
		return getHeldValue(null, propertyName);
	}

	@Override
	public void setPropertyValue(final String propertyName, final Object value) {
		this.setHeldValue(null, propertyName, value);
	}

	@Override
	public Object getHeldValue(final CezanneContext<?> context, final String propertyName) {
		Object value = null;
		// A null name and the name in lookupKeys[0] both return this holder. The name in
		// lookupKeys[1] returns needsUpdate() as a Boolean. An unknown name with no implementation
		// returns null.
		if (null == propertyName) {
			value = this;
		} else if (CezanneStrings.equals(typeProperty.getName(), propertyName)) {
			value = typeValue.getValue();
		} else if (lookupKeys[1].equals(propertyName)) {
			value = needsUpdate();
		} else if (lookupKeys[0].equals(propertyName)) {
			value = this;
		} else {
			if (null != impl) {
				value = impl.getValueByName(propertyName);
			}
		}
		return value;
	}

	@Override
	public void setHeldValue(final CezanneContext<?> context, final String propertyName, final Object value) {

		boolean changed = false;
		if (null == propertyName) {
			// A null name with a non-null value changes nothing.
			if (null == value) {
				changed = updateImpl(context);
			}
		} else if (CezanneStrings.equals(typeProperty.getName(), propertyName)) {
			// setType fires its own type event when the type changes, and changed stays false, so
			// no second event follows.
			this.setType(context, (String) value, true);
		} else if (CezanneStrings.equals(lookupKeys[2], propertyName)) {
			changed = updateImpl(context);
		} else {
			if (null != impl) {
				changed = impl.setValue(propertyName, value);
			}
		}

		if (changed) {
			fireChange(context, false);
		}

	}

	public void setParameters(final ParameterSet parameters) {
		if (null != impl) {
			// Marks this implementation as the one updateImpl will keep; nothing happens when impl
			// is null.
			impl.setParameters(parameters);
			pendingImpl = impl;
		}
	}

	protected boolean needsUpdate() {
		// Reports true when impl differs from the one setParameters stored, or when impl still has
		// pending values.
		if (null == impl) {
			return false;
		}
		if (impl == pendingImpl && !impl.isDirty()) {
			return false;
		}
		return true;
	}

	protected boolean updateImpl(final CezanneContext<?> context) {

		// This compares references: a different or newly null implementation counts as a change
		// even when none of its values differ.
		boolean changed = impl != pendingImpl;
		typeValue.clearPending();
		impl = pendingImpl;

		// hasChanges runs whenever impl is non-null, even if changed is already true, because it
		// also commits the implementation's pending values.
		if (null != impl && impl.hasChanges()) {
			changed = true;
		}
		if (changed) {
			fireChange(context, true);
		}

		return changed;
	}

	public void fireChange(final CezanneContext<?> cc, final boolean changeType) {
		// The old value is always null, so PropertyChangeSupport delivers the event even when cc
		// is null. A null property name marks a parameter change and the type name marks a type
		// change.
		changeSupport.firePropertyChange(changeType ? typeProperty.getName() : null, null, cc);
	}

	private static final String[] lookupKeys;
}
