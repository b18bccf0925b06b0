package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An entry of the {@link ItemStack}: the id and value of a parsed element or
 * text, and whether the element only referred to another element.
 */
@CodeGroup("cezanne-core")
public class ParsedItem {
	protected final CezanneId id;
	/**
	 * The value and the reference flag may change after creation; the id may not.
	 */
	protected Object value;
	protected boolean reference;

	public ParsedItem(CezanneId id, Object value) {
		this(id, value, false);
	}

	public ParsedItem(CezanneId id, Object value, boolean reference) {
		this.id = id;
		this.value = value;
		this.reference = reference;
	}

	public CezanneId getId() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the same value as getValue.
	 */
	public Object getObject() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isReference() {
		return reference;
	}

	public void setReference(boolean reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		// A null id or value prints as "null".
		return id + "=" + value;
	}
}
