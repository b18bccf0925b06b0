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
		if (! description.hasFields) {
			return;
		}

		appendSeparator();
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
}
