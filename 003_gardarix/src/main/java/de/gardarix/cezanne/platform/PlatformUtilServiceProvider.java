package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.service.CezanneDefaultServiceProvider;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A default platform util service object. Provides a {@link PlatformUtil} implementation depending on several
 * circumstances by applying a simple service object resolution.
 */
@CodeGroup("cezanne-util")
public class PlatformUtilServiceProvider extends CezanneDefaultServiceProvider<PlatformUtil> {

	/**
	 * used to verify that the config to check
	 * against is actually supported.
	 */
	private static final String[] supportProperties;

	static {
		supportProperties = new String[3];
		supportProperties[ 0] = "".intern();
		supportProperties[ 1] = "".intern();
		supportProperties[ 2] = "".intern();
	}

	public PlatformUtilServiceProvider(String serviceName, int serviceVersion, String serviceId) {
		super(PlatformUtil.class, serviceName, serviceVersion, serviceId);
	}

	@Override
	public boolean isSupported() {
		// If the extra check is required, the system property has to match the expected value.
		if (isExtraCheckRequired() && !CezanneStrings.matches(supportProperties[2], CezanneJVMInternals.get().getSystemProperty(supportProperties[1], supportProperties[0]))) {
			return false;
		}

		return true;
	}

	/**
	 * Defines if an additional configuration test against a system property shall be performed by
	 * {@link #isSupported}.
	 *
	 * @return Whether we shall check for supported platform configuration.
	 */
	protected boolean isExtraCheckRequired() {
		return false;
	}

	@Override
	protected PlatformUtil createService() throws Throwable {
		PlatformUtil createdInstance = super.createService();
		if (createdInstance.isAvailable()) {
			return createdInstance;
		} else {
			return null;
		}
	}
}
