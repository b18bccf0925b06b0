/*
 * Holds a version as three numbers and a qualifier, parsed once in the constructor and turned back
 * into text by toVersionString, which toString returns.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneSettings;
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
		CezanneSettings parsed = new CezanneSettings(version);
		major = parsed.getMajor();
		minor = parsed.getMinor();
		// The revision is read from the parsed build number.
		revision = parsed.getBuild();
		qualifier = parsed.getQualifier();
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
		// The qualifier is appended with no separator, so 1, 2, 3 and an empty qualifier give
		// "1.2.3".
		return major + "." + minor + "." + revision + qualifier;
	}

	@Override
	public String toString() {
		return toVersionString();
	}
}
