/*
 * Holds four strings that are set in the constructor and read through getters, and passes 4 to the
 * superclass. The fields are protected, so subclasses can still reassign them.
 */
package de.gardarix.iconbook;

public class NamedValue extends ValueHolder2 {

	protected String name;
	protected String type;
	protected String value;
	protected String extra;

	public NamedValue(String name, String type, String value, String extra) {
		super(4);
		this.name = name;
		this.type = type;
		this.value = value;
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getExtra() {
		return extra;
	}

}
