package de.gardarix.cezanne.devtools.util;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.text.DecimalFormat;

/**
 * Utility for measuring the duration until all repaint and revalidate calls have taken place, this
 * is until 20 (passive) ticks of the Swing event queue have passed.
 * <p>
 * Use {@link #start(String)} to trigger the measuring.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class EventQueueWorkloadMeasure implements EventQueueEmptyObserver.EventQueueEmptyCallback<String> {
	/** Encoded pattern of the numeric format. */
	private static final String FORMAT_PATTERN = decode("");
	/** Format for the numeric output. */
	protected static final DecimalFormat format = new DecimalFormat(FORMAT_PATTERN);
	/** The shared instance. */
	protected static final EventQueueWorkloadMeasure INSTANCE = new EventQueueWorkloadMeasure();

	/**
	 * Starts measuring the workload of the event queue now.
	 * 
	 * @param message
	 *            Description for identifying this workload.
	 */
	@PrivateAPI
	public static void start(final String message) {
		EventQueueEmptyObserver.start(INSTANCE, message);
	}

	@Override
	public void eventQueueEmptyCallback(final long duration, final String data) {
		CezanneJavaUtil.debugDuration(data, duration / 1000000000.0);
	}

	/**
	 * Restores an encoded string constant by XOR-ing each character with a rotating key.
	 */
	private static String decode(final String encoded) {
		final int[] key = { 34, 40, 123, 48, 93 };
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
