/*
 * Adapts a JGoodies ValueModel so that it holds only Boolean values. A read passes a Boolean
 * subject value through unchanged, and a write stores a Boolean into the subject. Null counts as
 * Boolean.FALSE in both directions. Any other type raises IllegalArgumentException, with table
 * entry 0 as the message on reads and entry 1 on writes.
 */
package unnamed;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.Counters;

public class BooleanConverter extends AbstractConverter {
	public BooleanConverter(ValueModel subject) {
		super(subject);
	}

	/**
	 * Returns the subject's own object, not a new Boolean. For example, null yields Boolean.FALSE,
	 * Boolean.TRUE yields Boolean.TRUE, and the String "yes" throws.
	 */
	@Override
	public Object convertFromSubject(Object subjectValue) {
		int saved = conversions;
		
		if (subjectValue == null) {
			subjectValue = Boolean.FALSE;
		}
		// Runs after the null replacement, so null never reaches this check.
		if (!(subjectValue instanceof Boolean)) {
			throw new IllegalArgumentException(decodedStrings[0]);
		}
		
		Object rc = subjectValue;
		if (Counters.enabled != 0)
			conversions = saved + 1;
		return rc;
	}

	@Override
	public void setValue(Object newValue) {
		int saved = conversions;
		
		if (newValue == null) {
			newValue = Boolean.FALSE;
		}
		if (!(newValue instanceof Boolean)) {
			throw new IllegalArgumentException(decodedStrings[1]);
		}
		// Writes the checked value straight to the subject, so a null argument reaches the subject
		// as Boolean.FALSE, never as null.
		subject.setValue(newValue);
		
		if (saved != 0)
			++Counters.enabled;
	}
	
	public static int conversions;
	private static final String[] decodedStrings;

	// decodes the string table
	static {
		// Fills both error messages at class load, before either method can throw with them: the
		// read message in slot 0 and the write message in slot 1.
		String[] table = new String[2];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0 && pos < end) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 108;
								break;
							case 1:
								key = 126;
								break;
							case 2:
								key = 108;
								break;
							case 3:
								key = 77;
								break;
							default:
								key = 51;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					phase = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String value = new String(buffer).intern();
					int remaining = end;
					switch (current) {
						case 0:
							target[slot] = value;
							decodedStrings = table;
							break decode;
						default:
							target[slot] = value;
							target = table;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}
}
