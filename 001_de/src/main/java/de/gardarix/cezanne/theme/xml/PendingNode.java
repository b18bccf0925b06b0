package de.gardarix.cezanne.theme.xml;

/**
 * An element of a theme document that is open while its children are read.
 */
public class PendingNode {

	protected final String id;

	protected Object value;

	protected final boolean reference;

	public PendingNode(String id, Object value) {
		// Without the flag, the node defines its own value and does not refer to one.
		this(id, value, false);
	}

	public PendingNode(String id, Object value, boolean reference) {
		this.id = id;
		this.value = value;
		this.reference = reference;
	}

	public String getId() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The value may change while the node is open; the id and the reference flag never do.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return true if the element refers to a value defined elsewhere
	 */
	public boolean isReference() {
		return reference;
	}
}
