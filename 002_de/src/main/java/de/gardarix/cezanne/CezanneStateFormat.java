/*
 * Converts between state bit flags and whitespace-separated text. format names each set bit among
 * the lowest COUNT bits from stateNames and joins them with a separator. parseStates ORs together
 * the values of tokens looked up in stateValues. parseStateMask does the same, but a marker token
 * routes the following state into a second, negated mask. stateValues maps several alias names to
 * the same bit, so parsing accepts names that format never writes.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Formats state flags as text and parses them from text.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStateFormat
{
	@PrivateAPI
	public static final CezanneStateFormat	STANDARD;

	/**
	 * Entry i names bit 1<<i, matching the constructor: entries 11, 2, 12, 9, 15, 5, 6, 7 map to
	 * 1, 2, 4, 8, 16, 32, 64, 128; it must hold COUNT entries.
	 */
	protected String[]						stateNames	= new String[] { lookupStrings[11], lookupStrings[2], lookupStrings[12],
			lookupStrings[9], lookupStrings[15], lookupStrings[5], lookupStrings[6], lookupStrings[7] };

	/**
	 * Tokens are upper-cased before lookup, so a key can only match if it is stored in upper case.
	 */
	protected Map<String, Integer>			stateValues	= new HashMap<String, Integer>();

	private static final String[]			lookupStrings;

	static
	{
		final String[] strings = new String[22];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		lookupStrings = strings;
		// Must come after lookupStrings is assigned, because the instance field initializers and
		// the constructor read that table.
		STANDARD = new CezanneStateFormat();
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String encoded)
	{
		// Same position-keyed XOR scheme as the other decoders, with its own keys; results are
		// interned.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public CezanneStateFormat()
	{
		// Key 4 maps to 0, the name format also returns for ENABLED. Keys 14 and 10 are aliases
		// for 2, keys 3 and 8 for 32, and keys 13 and 1 for 64.
		stateValues.put(lookupStrings[4], 0);
		stateValues.put(lookupStrings[11], 1);
		stateValues.put(lookupStrings[12], 4);
		stateValues.put(lookupStrings[9], 8);
		stateValues.put(lookupStrings[2], 2);
		stateValues.put(lookupStrings[15], 16);
		stateValues.put(lookupStrings[5], 32);
		stateValues.put(lookupStrings[6], 64);
		stateValues.put(lookupStrings[7], 128);
		stateValues.put(lookupStrings[14], 2);
		stateValues.put(lookupStrings[10], 2);
		stateValues.put(lookupStrings[3], 32);
		stateValues.put(lookupStrings[8], 32);
		stateValues.put(lookupStrings[13], 64);
		stateValues.put(lookupStrings[1], 64);
	}

	@PrivateAPI
	public String format(final int flags)
	{
		final int count;
		int state;
		final StringBuffer buffer;
		count = CezanneState.COUNT;
		// 0 and UNKNOWN are handled first, because the bit loop would produce no name for 0 and
		// eight names for UNKNOWN.
		if (flags == CezanneState.UNKNOWN)
		{
			return lookupStrings[21];
		}
		if (flags == CezanneState.ENABLED)
		{
			return lookupStrings[4];
		}
		buffer = new StringBuffer();
		state = 1;
		// E.g. flags 9 (DISABLED|FOCUSED): bit 1 appends stateNames[0], then bit 8 appends
		// stateNames[3] after the separator; bits above 128 are never named.
		for (int index = 0; index < count; index++)
		{
			appendState(buffer, flags, state, stateNames[index]);
			state <<= 1;
		}
		// Reached when only bits above the eighth are set, e.g. 256, which gets the fallback text.
		if ((buffer.length() == 0))
		{
			buffer.append(lookupStrings[20]);
		}
		return buffer.toString();
	}

	protected void appendState(final StringBuffer sb, final int flags, final int state, final String name)
	{
		if ((flags & state) == 0)
		{
			return;
		}
		// The separator goes only between names, never before the first one.
		if (sb.length() > 0)
		{
			sb.append(lookupStrings[0]);
		}
		sb.append(name);
	}

	public int parseStates(final String s)
	    throws CezanneThemeParsingException
	{
		int flags;
		String name;
		int value;
		StringTokenizer tk;
		Integer mapped;
		flags = 0;
		// Default delimiters are whitespace, so an empty or blank string returns 0; token 16 is
		// skipped as filler.
		tk = new StringTokenizer(s);
		while (tk.hasMoreTokens())
		{
			name = tk.nextToken().toUpperCase();
			if (name.equals(lookupStrings[16]))
			{
				continue;
			}
			mapped = stateValues.get(name);
			if (mapped == null)
			{
				// One unknown token aborts the whole parse with that token in the message; no
				// partial flags are returned.
				throw (new CezanneThemeParsingException(lookupStrings[18] + name + lookupStrings[17]));
			}
			value = mapped.intValue();
			flags |= value;
		}
		return flags;
	}

	public StateMaskPair parseStateMask(final String s)
	    throws CezanneThemeParsingException
	{
		int flags, negatedFlags;
		boolean negate;
		String name;
		int value;
		StringTokenizer tk;
		Integer mapped;
		negate = false;
		flags = 0;
		negatedFlags = 0;
		tk = new StringTokenizer(s);
		while (tk.hasMoreTokens())
		{
			name = tk.nextToken().toUpperCase();
			if (lookupStrings[16].equals(name))
			{
				continue;
			}
			// The marker applies to the next known state only, e.g. marker then a token of value 8
			// adds 8 to negatedFlags; a filler token in between keeps it pending, and a trailing
			// marker is ignored.
			if (lookupStrings[19].equals(name))
			{
				// the next state token is collected as negated
				negate = true;
				continue;
			}
			mapped = stateValues.get(name);
			if (mapped == null)
			{
				throw (new CezanneThemeParsingException(lookupStrings[18] + name + lookupStrings[17]));
			}
			value = mapped.intValue();
			if (negate)
			{
				negatedFlags |= value;
				negate = false;
			}
			else
			{
				flags |= value;
			}
		}
		// A bit named both plainly and after the marker ends up in both masks unchanged.
		return new StateMaskPair(flags, negatedFlags);
	}
}
