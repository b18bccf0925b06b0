package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Version information: of the product, of an extended library or of the native platform
 * (<code>major.minor.build</code>, a release stage and a qualifier).
 */
@CodeGroup("cezanne-util")
public class CezanneSettings implements Comparable<CezanneSettings> {

	/** The stages of a release, earliest first. */
	public enum ReleaseStage {
		/**
		 * Declaration order is the ordering: compareTo uses the ordinal, so ALPHA < BETA <
		 * RELEASE_CANDIDATE < FINAL, and inserting a constant shifts every comparison.
		 */
		ALPHA, BETA, RELEASE_CANDIDATE, FINAL
	}

	protected int major;
	protected int minor;
	protected int build;
	protected ReleaseStage releaseStage = ReleaseStage.FINAL;
	protected int stageNumber;
	protected String qualifier = "";

	/**
	 * The qualifier stays empty; a null stage becomes FINAL, so releaseStage is never null and
	 * compareTo and hashCode can dereference it.
	 */
	public CezanneSettings(int major, int minor, int build, ReleaseStage releaseStage, int stageNumber) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.releaseStage = releaseStage == null ? ReleaseStage.FINAL : releaseStage;
		this.stageNumber = stageNumber;
	}

	/**
	 * Parses a version like <code>1.2.3</code> followed by an optional qualifier (everything after the numbers).
	 */
	public CezanneSettings(String version) {
		// A null version leaves 0.0.0, FINAL, stage number 0 and an empty qualifier.
		if (version == null) {
			return;
		}
		String rest = version.trim();
		int[] numbers = new int[3];
		for (int n = 0; n < numbers.length; n++) {
			int i = 0;
			// Only the leading run of digits is read; a run too long for an int makes
			// Integer.parseInt throw NumberFormatException.
			while (i < rest.length() && Character.isDigit(rest.charAt(i))) {
				i++;
			}
			// No digit at the current position stops parsing; the numbers not read stay 0 and the
			// text from here becomes the qualifier.
			if (i == 0) {
				break;
			}
			numbers[n] = Integer.parseInt(rest.substring(0, i));
			rest = rest.substring(i);
			if (n < numbers.length - 1 && rest.length() > 1 && rest.charAt(0) == '.' && Character.isDigit(rest.charAt(1))) {
				rest = rest.substring(1);
			} else {
				break;
			}
		}
		major = numbers[0];
		minor = numbers[1];
		build = numbers[2];
		// The release stage is not parsed from the qualifier; it stays FINAL.
		qualifier = rest;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getBuild() {
		return build;
	}

	/** @return The qualifier after the numbers, empty if there is none. */
	public String getQualifier() {
		return qualifier;
	}

	/** @return <code>major.minor.build</code> and the qualifier. */
	public String getVersionString() {
		// No separator is inserted, so the qualifier has to bring its own, as parsed qualifiers do
		// ("1.2.3-beta").
		return major + "." + minor + "." + build + qualifier;
	}

	/**
	 * Orders by major, minor, build, release stage, then stage number. The qualifier is ignored,
	 * so two versions differing only in qualifier compare as 0 but are not equal; sorted sets and
	 * maps treat them as one.
	 */
	@Override
	public int compareTo(CezanneSettings other) {
		int result = Integer.compare(major, other.major);
		if (result == 0) {
			result = Integer.compare(minor, other.minor);
		}
		if (result == 0) {
			result = Integer.compare(build, other.build);
		}
		if (result == 0) {
			result = releaseStage.compareTo(other.releaseStage);
		}
		if (result == 0) {
			result = Integer.compare(stageNumber, other.stageNumber);
		}
		return result;
	}

	/** @return Whether this version is at least <code>major.minor.build</code>. */
	public boolean isAtLeast(int major, int minor, int build) {
		// ALPHA 0 is the lowest stage, so any stage or stage number of exactly major.minor.build
		// counts as at least that version.
		return compareTo(new CezanneSettings(major, minor, build, ReleaseStage.ALPHA, 0)) >= 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires compareTo to be 0 and the qualifiers to be equal.
		return obj instanceof CezanneSettings && compareTo((CezanneSettings) obj) == 0
				&& CezanneJavaUtil.equals(qualifier, ((CezanneSettings) obj).qualifier);
	}

	@Override
	public int hashCode() {
		// Leaves out stageNumber and qualifier, which stays consistent with equals because equal
		// objects share them.
		return ((major * 31 + minor) * 31 + build) * 31 + releaseStage.hashCode();
	}

	@Override
	public String toString() {
		return getVersionString();
	}

	/**
	 * Compares this version with <code>major.minor.build</code> and the stage number (the qualifier is not used).
	 */
	public int compare(int major, int minor, int build, String qualifier, int stageNumber) {
		int result = compareLeading(major, minor);
		if (result == 0) {
			result = Integer.compare(this.build, build);
		}
		if (result == 0) {
			result = Integer.compare(this.stageNumber, stageNumber);
		}
		return result;
	}

	/**
	 * Compares the major and minor numbers of this version with the given ones.
	 */
	public int compareLeading(int major, int minor) {
		int result = Integer.compare(this.major, major);
		if (result == 0) {
			result = Integer.compare(this.minor, minor);
		}
		return result;
	}
}
