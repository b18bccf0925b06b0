/*
 * Reads three look settings from system properties and keeps them in one shared instance, which is
 * built on the first call to getInstance. The property names and their defaults come from a string
 * table filled by the static initializer, and each name gets table entry 6 in front of it before
 * the lookup. The enabled flag is parsed as a boolean, so any value other than "true" (in any
 * case) turns it off.
 */
package de.gardarix.bizlaf;

public class LookSettings {

	protected static LookSettings instance;

	protected boolean enabled;
	protected String tag;
	protected String altTag;

	public LookSettings() {
		// Boolean.parseBoolean returns false for null, so a property read that fails leaves the
		// look disabled.
		enabled = Boolean.parseBoolean(readProperty(encodedStrings[3], encodedStrings[2]));
		tag = readProperty(encodedStrings[1], encodedStrings[5]);
		altTag = readProperty(encodedStrings[0], encodedStrings[4]);
	}

	public static LookSettings getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null)
			instance = new LookSettings();
		return instance;
	}

	/**
	 * If System.getProperty throws, for example a SecurityException, the exception is swallowed
	 * and null is returned instead of the default.
	 */
	protected String readProperty(String localName, String defaultValue) {
		String key;
		try {
			key = encodedStrings[6] + localName;
			return System.getProperty(key, defaultValue);
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTag() {
		return tag;
	}

	public String getAltTag() {
		return altTag;
	}
	private static final String encodedStrings[];
	// decodes the string table
	static
	{
		// Fills the seven slots in order 0 through 6: the first pass (j = -1) writes slot 0, and
		// each later pass writes the next slot until j = 5 writes slot 6 and leaves the outer
		// loop.
		String ss[] = new String[7];
		int i = 0;
		String s = "";
		int j = -1;
		outer:
		do
		{
			char ac1[] = s.toCharArray();
			int j1 = ac1.length;
			int l1 = 0;
			boolean flag = true;
			if(j1 <= 1)
				flag = false;
			do
			{
				if(flag && j1 <= l1)
					break;
				char c = ac1[l1];
				char c1;
				switch(l1 % 5)
				{
				case 0: // '\0'
					c1 = '4';
					break;

				case 1: // '\001'
					c1 = '9';
					break;

				case 2: // '\002'
					c1 = 'q';
					break;

				case 3: // '\003'
					c1 = '[';
					break;

				default:
					c1 = 'R';
					break;
				}
				// Each character is XORed with the key for its position modulo 5, so the sixth
				// character reuses the first key.
				ac1[l1] = (char)(c ^ c1);
				l1++;
				flag = true;
			} while(true);
			String s3 = (new String(ac1)).intern();
			switch(j)
			{
			case 0: // '\0'
				ss[i] = s3;
				i = 2;
				s = "";
				j = 1;
				break;

			case 1: // '\001'
				ss[i] = s3;
				i = 3;
				s = "";
				j = 2;
				break;

			case 2: // '\002'
				ss[i] = s3;
				i = 4;
				s = "";
				j = 3;
				break;

			case 3: // '\003'
				ss[i] = s3;
				i = 5;
				s = "";
				j = 4;
				break;

			case 4: // '\004'
				ss[i] = s3;
				i = 6;
				s = "";
				j = 5;
				break;

			case 5: // '\005'
				ss[i] = s3;
				break outer;

			default:
				ss[i] = s3;
				i = 1;
				s = "";
				j = 0;
				break;
			}
		} while(true);
		encodedStrings = ss;
	}

}
