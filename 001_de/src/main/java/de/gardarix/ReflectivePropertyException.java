/*
 * A property exception whose message joins two entries of a static string table with the property
 * name and the class; the two-argument constructor passes a null cause.
 */
package de.gardarix;

import com.jgoodies.binding.beans.PropertyException;

public class ReflectivePropertyException extends PropertyException {

	private static final long serialVersionUID = 1L;

	public ReflectivePropertyException( Class clazz, String name)
	{ this( clazz, name, null); }

	public ReflectivePropertyException( Class clazz, String name, Throwable cause) {
		// The second table entry comes before the name and the first between the name and the
		// class, which is appended through its toString.
		super( strings[1] + name + strings[0] + clazz, cause);
	}

	static private final String[] strings;

	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	/**
	 * Each character is XOR-ed with one of five keys, picked by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
