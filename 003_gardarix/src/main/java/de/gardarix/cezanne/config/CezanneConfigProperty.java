package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed setting of the {@link CezanneConfig}. Its text comes from the system property named like the
 * {@link CezanneProperty} (or the property's default), is parsed by {@link #parseValue(Object)} and then applied by
 * {@link #applyValue()}. Dependent settings are parsed again whenever this one changes.
 *
 * @param <S> the type of the source value (text)
 * @param <V> the type of the parsed value
 */
@CodeGroup("cezanne-core")
public abstract class CezanneConfigProperty<S, V> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneConfigProperty.class);
	protected static final CezanneLogger Log = logger;

	protected final CezanneProperty<S> property;
	protected CezanneConfig config;
	protected V value;
	protected boolean assigned;
	protected boolean dirty;
	protected final List<CezanneConfigProperty<?, ?>> dependents = new ArrayList<CezanneConfigProperty<?, ?>>();

	public CezanneConfigProperty(CezanneProperty<S> property) {
		this.property = property;
	}

	public CezanneProperty<S> getProperty() {
		return property;
	}

	public String getName() {
		return property == null ? null : property.getName();
	}

	public CezanneConfig getConfig() {
		return config;
	}

	public void attach(CezanneConfig config) {
		register(config);
	}

	/**
	 * Links this setting to the config it belongs to.
	 */
	public void register(CezanneConfig config) {
		this.config = config;
	}

	public void addDependent(CezanneConfigProperty<?, ?> dependent) {
		// Null and duplicates are ignored; the order of adding is kept.
		if (dependent != null && !dependents.contains(dependent)) {
			dependents.add(dependent);
		}
	}

	/**
	 * Returns the source text: the system property of the same name, otherwise the default of the property.
	 */
	@SuppressWarnings("unchecked")
	protected S readSource() {
		String name = getName();
		// Without a name the system properties are skipped and only the default is used.
		if (name != null && name.length() > 0) {
			try {
				String text = System.getProperty(name);
				if (text != null) {
					// The text is returned as S, so this fits settings whose source type is
					// String.
					return (S) text;
				}
			} catch (SecurityException e) {
				// no access to the system properties: use the default
			}
		}
		return property == null ? null : property.getDefaultValue();
	}

	protected abstract V parseValue(S text);

	/**
	 * Applies the current value. The default does nothing.
	 */
	protected void applyValue() {
	}

	/**
	 * Reads, parses and applies the value.
	 */
	public void assign() {
		setParsedValue(parseValue(readSource()));
	}

	@SuppressWarnings("unchecked")
	public void setValueFromString(String text) {
		setParsedValue(parseValue((S) text));
	}

	protected void setParsedValue(V newValue) {
		// Dirty only on a reassignment with a different value; the first assignment is never
		// dirty, and assigning an equal value clears it.
		dirty = assigned && (value == null ? newValue != null : !value.equals(newValue));
		value = newValue;
		assigned = true;
		// The value is applied on every assignment, even an unchanged one, and then each dependent
		// reads its own source again.
		applyValue();
		for (CezanneConfigProperty<?, ?> dependent : dependents) {
			dependent.assign();
		}
	}

	public V getValue() {
		// The value is read lazily on first access.
		if (!assigned) {
			assign();
		}
		return value;
	}

	public V get() {
		return getValue();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Forgets the value; it is read again on the next access.
	 */
	public void reset() {
		// The dependents stay registered.
		value = null;
		assigned = false;
		dirty = false;
	}

	public void release() {
		reset();
		config = null;
	}

	@Override
	public String toString() {
		return getName() + "=" + value;
	}
}
