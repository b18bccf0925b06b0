package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.uidefaults.RootObjectHolder;
import de.gardarix.cezanne.util.log.Named;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Simple container implementation of a named scope object.
 */
@CodeGroup("cezanne-core")
public class NamedScope implements Named {
	/**
	 * The name of this scope
	 */
	protected String name;

	/**
	 * The plain object
	 */
	protected Object value;

	/**
	 * A parent scope
	 */
	protected NamedScope parent;

	/**
	 * The object as a holder
	 */
	protected ObjectHolder holder;

	/**
	 * Creates a new named scope.
	 * @param name the scope name
	 * @param value the scope value
	 * @param parent the possible parent scope
	 */
	public NamedScope(String name, Object value, NamedScope parent) {
		this.name = name;
		this.parent = parent;
		setValue(value);
	}

	/**
	 * Retrieves this scopes name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Retrieves this scopes stored value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the scopes value to the given one.
	 * An object holder may only be set if this scope has no parent.
	 * @param value the new value
	 */
	public void setValue(Object value) {
		this.value = value;
		if (value instanceof ObjectHolder) {
			if (parent != null) {
				throw new IllegalArgumentException(errorMessages[1]);
			}
			this.holder = (ObjectHolder) value;
		} else {
			if (holder != null) {
				holder.setHeldValue(null, errorMessages[2], value);
			}
		}
	}

	/**
	 * Tests, whether this scope has a parent
	 */
	public boolean hasParent() {
		return parent != null;
	}

	/**
	 * Retrieves the holder of this scope, creating it lazily as a child of the parent's holder
	 * or, without a parent, as a holder of the plain value.
	 */
	public ObjectHolder getHolder() {
		if (holder == null) {
			if (parent == null) {
				holder = new RootObjectHolder(value);
			} else {
				holder = parent.getHolder().createChild();
				if (value != null) {
					holder.setHeldValue(null, errorMessages[0], value);
				}
			}
		}
		return holder;
	}

	/**
	 * Retrieves the resolved value of this named scope.
	 */
	public Object resolveValue() {
		return getHolder().getHeldValue(null, null);
	}

	private static final String[] errorMessages = {
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
