/*
 * Builds a one-line description of an object in the form <SimpleName@hash ...fields>, where the
 * hash is the identity hash code in hexadecimal. Each field appender writes a name=value pair into
 * the shared buffer. A single space goes before the first pair and the separator before later
 * ones, which hasFields tracks. toString closes the text with '>' once and caches it, so fields
 * appended after the first toString call do not appear in later results.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Arrays;

@CodeGroup("cezanne-core")
public class DescriptionBuilder {
	protected StringBuffer buffer;
	protected String description;
	protected boolean hasFields;
	protected int bodyStart;

	private static final String separator;

	public DescriptionBuilder(Object object) {
		buffer = new StringBuffer();
		buffer.append("<").append(object.getClass().getSimpleName());
		buffer.append("@").append(Integer.toHexString(System.identityHashCode(object)));

		// Points one past the header, skipping the space that appendSeparator writes before the
		// first field; for a header "<Foo@1a" of length 7, bodyStart is 8, where the first name
		// begins.
		bodyStart = buffer.length() + 1;
	}

	@Override
	public String toString() {
		if (description == null) {
			buffer.append(">");
			description = buffer.toString();
		}

		return description;
	}

	public void appendDescription(DescriptionBuilder description) {
		// A builder without fields contributes nothing, not even a separator.
		if (! description.hasFields) {
			return;
		}

		appendSeparator();
		// Copies only the other builder's fields, without its header, so they read as if appended
		// here.
		buffer.append(description.buffer.substring(description.bodyStart));
	}

	public void appendField(String name, Object value) {
		appendSeparator();
		buffer.append(name).append("=").append(String.valueOf(value));

		hasFields = true;
	}

	public void appendArrayField(String name, Object[] value) {
		appendSeparator();
		buffer.append(name).append("=").append(Arrays.toString(value));

		hasFields = true;
	}

	public void appendStringField(String name, String value) {
		appendSeparator();
		buffer.append(name).append("=").append("\'")
		      .append(String.valueOf(value)).append("\'");

		hasFields = true;
	}

	public void appendBooleanField(String name, boolean value) {
		// Primitive values go through appendField as plain text, so unlike appendStringField
		// values they are not wrapped in quotes.
		appendField(name, String.valueOf(value));
	}

	public void appendIntField(String name, int value) {
		appendField(name, String.valueOf(value));
	}

	public void appendFloatField(String name, float value) {
		appendField(name, String.valueOf(value));
	}

	public void appendDoubleField(String name, double value) {
		appendField(name, String.valueOf(value));
	}

	protected void appendSeparator() {
		if (! hasFields) {
			buffer.append(" ");
		} else {
			buffer.append(separator);
		}
	}

	static {
		// decodes the separator
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five fixed keys chosen by its index modulo 5, and
		// the result is interned once for all instances.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		separator = new String(chars).intern();
	}

	public DescriptionBuilder add(String name, Object value) {
		// Object arrays are rendered element by element through Arrays.toString; primitive arrays
		// are not Object[] and take the appendField path.
		if (value instanceof Object[]) {
			appendArrayField(name, (Object[]) value);
		} else {
			appendField(name, value);
		}
		return this;
	}

	/**
	 * Overloads are chosen by the declared type at compile time: a String typed as String is
	 * quoted, but a String passed as Object goes to the Object overload and is not quoted.
	 */
	public DescriptionBuilder add(String name, String value) {
		appendStringField(name, value);
		return this;
	}

	public DescriptionBuilder add(String name, int value) {
		appendIntField(name, value);
		return this;
	}

	public DescriptionBuilder addAll(DescriptionBuilder description) {
		appendDescription(description);
		return this;
	}

	/**
	 * The append overloads delegate to add, except the double variant, which has no add
	 * counterpart and calls appendDoubleField directly.
	 */
	public DescriptionBuilder append(String name, Object value) {
		return add(name, value);
	}

	public DescriptionBuilder append(String name, String value) {
		return add(name, value);
	}

	public DescriptionBuilder append(String name, int value) {
		return add(name, value);
	}

	public DescriptionBuilder append(String name, double value) {
		appendDoubleField(name, value);
		return this;
	}
}
