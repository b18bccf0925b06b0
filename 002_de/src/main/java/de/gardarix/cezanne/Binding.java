package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The rule that binds a style to components: per binding type (e.g. component name, client property,
 * region) a value and flags.
 */
@CodeGroup("cezanne-core")
public class Binding implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both maps are keyed by binding type; set() always writes both, so a type has a value exactly
	 * when it has flags.
	 */
	protected HashMap<Integer, String> values = new HashMap<Integer, String>();
	protected HashMap<Integer, Integer> flags = new HashMap<Integer, Integer>();

	/**
	 * Sets the value and flags for a binding type.
	 */
	public void set(int type, int typeFlags, String value) {
		values.put(Integer.valueOf(type), value);
		flags.put(Integer.valueOf(type), Integer.valueOf(typeFlags));
	}

	public String get(int type) {
		return values.get(Integer.valueOf(type));
	}

	public int getFlags(int type) {
		Integer f = flags.get(Integer.valueOf(type));
		// A type that was never set has flags 0.
		return f == null ? 0 : f.intValue();
	}

	/**
	 * Returns the live map, so changes through it change this binding.
	 */
	public Map<Integer, String> getValues() {
		return values;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Binding clone() {
		try {
			Binding b = (Binding) super.clone();
			// Copies both maps so that set() on the clone leaves this binding unchanged; the value
			// strings themselves are shared.
			b.values = (HashMap<Integer, String>) values.clone();
			b.flags = (HashMap<Integer, Integer>) flags.clone();
			return b;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
