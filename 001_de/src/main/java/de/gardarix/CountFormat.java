/*
 * Formats an Integer count as text built from a table of strings decoded at class load; parsing is
 * refused with UnsupportedOperationException.
 */
package de.gardarix;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class CountFormat extends Format {
	private static final long serialVersionUID = 1L;

	protected CountFormat() {
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		throw new UnsupportedOperationException(strings[0] + getClass().getName() + strings[1]);
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// With trace off, a non-Integer gets strings[3] and returns at once, and a zero count gets
		// strings[4] and returns before the number is written.
		boolean trace = FieldToolBar.trace;
		if (!(obj instanceof Integer)) {
			toAppendTo.append(strings[3]);
			if (!trace)
				return toAppendTo;
		}
		final int count = (Integer) obj;
		if (count == 0) {
			toAppendTo.append(strings[4]);
			if (!trace) 
				return toAppendTo.append("");
		}
		toAppendTo.append(obj).append(strings[5]);
		// The suffix strings[2] is added only above one: 3 gives "3", strings[5], strings[2],
		// while 1 gives "1" and strings[5] only.
		if (count > 1) 
			toAppendTo.append(strings[2]);
		return toAppendTo.append(""); 
	}

	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0: chars[i] ^= 121; break;
				case 1: chars[i] ^= 29; break;
				case 2: chars[i] ^= 28; break;
				case 3: chars[i] ^= 32; break;
				default: chars[i] ^= 102; break;
				}
			}
			decoded[index] = (new String(chars)).intern();
		}
		strings = decoded;
	}
}
