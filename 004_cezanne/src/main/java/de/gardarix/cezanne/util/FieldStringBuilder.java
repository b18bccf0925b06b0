package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Arrays;

/**
 * Utility for building {@code toString} strings of classes containing fields. See the documentation for
 * the standard implementation in {@code Object}.
 */
@CodeGroup("cezanne-core")
public class FieldStringBuilder {

	protected StringBuffer buffer;
	protected String result;
	protected boolean hasFields;
	protected int bodyStart;

	/** Inserted between two fields. */
	private static final String separator = "";



	/**
	 * Initialises a new FieldStringBuilder for constructing the 'toString' message of the specified object.
	 */
	public FieldStringBuilder(Object object) {
		buffer = new StringBuffer();
		buffer.append("<").append(object.getClass().getSimpleName());
		buffer.append("@").append(Integer.toHexString(System.identityHashCode(object)));
		bodyStart = buffer.length() + 1;
	}



	@Override
	public String toString() {
		if(result == null) {
			buffer.append(">");
			result = buffer.toString();
		}

		return result;
	}



	/**
	 * Adds the fields of the specified FieldStringBuilder to this one. Does nothing if the specified builder
	 * has no fields.
	 */
	public void appendFieldsOf(FieldStringBuilder builder) {
		if(!builder.hasFields) return;

		appendSeparator();
		buffer.append(builder.buffer.substring(builder.bodyStart));
	}



	/**
	 * Adds a field with the specified name and value. If this builder already has fields, a separator will
	 * be added.
	 */
	public void addField(String name, Object value) {
		appendSeparator();
		buffer.append(name).append("=").append(String.valueOf(value));
		hasFields = true;
	}



	/**
	 * Adds an array field with the specified name and value. If this builder already has fields,
	 * a separator will be added.
	 */
	public void addArrayField(String name, Object[] value) {
		appendSeparator();
		buffer.append(name).append("=").append(Arrays.toString(value));
		hasFields = true;
	}



	/**
	 * Adds a string field with the specified name and value. If this builder already has fields,
	 * a separator will be added. The value will be wrapped in single quotes.
	 */
	public void addStringField(String name, String value) {
		appendSeparator();
		buffer.append(name).append("=").append("'").append(String.valueOf(value)).append("'");
		hasFields = true;
	}



	/**
	 * Adds a boolean field with the specified name and value. If this builder already has fields,
	 * a separator will be added.
	 */
	public void addBooleanField(String name, boolean value) {
		addField(name, String.valueOf(value));
	}



	/**
	 * Adds an int field with the specified name and value. If this builder already has fields,
	 * a separator will be added.
	 */
	public void addIntField(String name, int value) {
		addField(name, String.valueOf(value));
	}



	/**
	 * Adds a float field with the specified name and value. If this builder already has fields,
	 * a separator will be added.
	 */
	public void addFloatField(String name, float value) {
		addField(name, String.valueOf(value));
	}



	/**
	 * Adds a double field with the specified name and value. If this builder already has fields,
	 * a separator will be added.
	 */
	public void addDoubleField(String name, double value) {
		addField(name, String.valueOf(value));
	}



	protected void appendSeparator() {
		if(!hasFields) {
			buffer.append(" ");
		}
		else {
			buffer.append(separator);
		}
	}

}
