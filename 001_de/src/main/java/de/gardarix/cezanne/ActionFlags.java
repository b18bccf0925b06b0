package de.gardarix.cezanne;

/**
 * Provides an {@link EnvironmentManager} implementation for the platforms it applies to.
 */
public class ActionFlags extends ValidatedObjectLoader {

	public static boolean forceDefault;

	public ActionFlags(String className, int order, String label) {
		super(className, order, label);
	}

	/**
	 * @return true if the provided implementation fits the running platform
	 */
	public boolean isApplicable() {
		// This applies everywhere unless a subclass narrows it.
		return true;
	}

	protected String getPlatformName() {
		String name = readPrimaryProperty();
		// A missing property becomes an empty name, so callers need no null check.
		return name == null ? "" : name;
	}

	@Override
	public boolean isAvailable() {
		// Availability is exactly the platform fit.
		return isApplicable();
	}
}
