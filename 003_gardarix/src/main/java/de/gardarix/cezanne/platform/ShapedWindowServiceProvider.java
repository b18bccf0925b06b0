/*
 * Offers ShapedWindowPlatformUtil as a PlatformUtil service at version 2100; no service is created
 * unless the new instance reports itself available.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ShapedWindowServiceProvider extends PlatformUtilServiceProvider {

	private static final String serviceName;

	static {
		serviceName = "".intern();
	}

	public ShapedWindowServiceProvider() {
		// The class name fills the service name, while the field named serviceName becomes the
		// service id.
		super(ShapedWindowPlatformUtil.class.getName(), 2100, serviceName);
	}

}
