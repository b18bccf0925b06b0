package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A product version of the form major.minor.revision followed by an optional qualifier.
 */
@CodeGroup("cezanne-core")
public class Version {

	protected int major;
	protected int minor;
	protected int revision;
	protected String qualifier = "";

	public Version(String version) {
		if (version == null) {
			return;
		}
		String rest = version.trim();
		int[] numbers = new int[3];
		for (int n = 0; n < numbers.length; n++) {
			int i = 0;
			while (i < rest.length() && Character.isDigit(rest.charAt(i))) {
				i++;
			}
			if (i == 0) {
				break;
			}
			numbers[n] = Integer.parseInt(rest.substring(0, i));
			rest = rest.substring(i);
			if (n < numbers.length - 1 && rest.startsWith(".") && rest.length() > 1 && Character.isDigit(rest.charAt(1))) {
				rest = rest.substring(1);
			} else {
				break;
			}
		}
		major = numbers[0];
		minor = numbers[1];
		revision = numbers[2];
		qualifier = rest;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String toVersionString() {
		return major + "." + minor + "." + revision + qualifier;
	}

	@Override
	public String toString() {
		return toVersionString();
	}
}
