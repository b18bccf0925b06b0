package de.gardarix.cezanne.devtools.util;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Container for measuring and printing the duration of a specific task.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DurationMeasure {
	/** Description of the measured task. */
	protected String message;
	/** Time of startup in nanos. */
	protected long startTime;

	/**
	 * Creates a new instance.
	 * 
	 * @param message
	 *            Description of the measured task.
	 */
	@PrivateAPI
	public DurationMeasure(final String message) {
		this.message = message;
		this.startTime = System.nanoTime();
	}

	/**
	 * Finishes time measurement and reports the result as debug output.
	 */
	@PrivateAPI
	public void stop() {
		final double duration = System.nanoTime() - this.startTime;
		CezanneJavaUtil.debugDuration(this.message, duration / 1000000000.0);
	}

}
