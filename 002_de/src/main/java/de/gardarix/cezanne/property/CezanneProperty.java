package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

/**
 * A named property with a default value. Its value is resolved for a given context when the theme or the
 * configuration is read; a property that was never set returns its default.
 *
 * @param <T> the type of the value
 */
@CodeGroup("cezanne-core")
public class CezanneProperty<T> {

	/** Shared switches toggled by several delegates. */
	public static boolean flag;
	public static boolean controlFlag;
	public static boolean toggle;
	public static boolean toggled;
	public static boolean globalFlag;
	public static boolean countUninstalls;

	protected final String name;
	protected final T defaultValue;
	protected T value;
	/**
	 * Tells an explicit null value apart from no value. These properties are usually shared
	 * constants, so a set value applies to every context.
	 */
	protected boolean set;

	public CezanneProperty(String name, T defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Returns the value of this property for the given context.
	 */
	@SuppressWarnings("unchecked")
	public T get(Object context) {
		if (set) {
			return value;
		}
		if (context instanceof CezanneContext) {
			// defaultValue is passed to the context as its fallback for a missing entry.
			return (T) ((CezanneContext<?>) context).get(name, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Returns the value set for this property in the context, or <code>null</code> if none is set
	 * (the default value is not used).
	 */
	@SuppressWarnings("unchecked")
	public T getNoDefault(Object context) {
		if (set) {
			return value;
		}
		if (context instanceof CezanneContext) {
			// The cast to Object selects the overload that takes a fallback, with null as that
			// fallback.
			return (T) ((CezanneContext<?>) context).get(name, (Object) null);
		}
		return null;
	}

	public void set(T value) {
		this.value = value;
		this.set = true;
	}

	public boolean isSet() {
		return set;
	}

	public void reset() {
		// Clearing the value drops the reference, and get goes back to looking up the context.
		value = null;
		set = false;
	}

	/**
	 * Returns the value of this property for the given context as a color, or <code>null</code>
	 * if the value is no color.
	 */
	public Color getColor(Object context) {
		Object v = get(context);
		// A theme colour needs a context to resolve. Without one, it gives null, like any value
		// that is not a colour.
		if (v instanceof CezanneColor && context instanceof CezanneContext) {
			return ((CezanneColor) v).getColor((CezanneContext<?>) context);
		}
		return (v instanceof Color) ? (Color) v : null;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns the default value; it does not depend on the look and feel.
	 */
	public T getDefaultValue(Object lookAndFeel) {
		// The look and feel argument is ignored.
		return defaultValue;
	}

	/**
	 * Returns the value for the context; without <code>useDefault</code>, <code>null</code> if the context sets
	 * none.
	 */
	public T get(Object context, boolean useDefault) {
		return useDefault ? get(context) : getNoDefault(context);
	}
}
