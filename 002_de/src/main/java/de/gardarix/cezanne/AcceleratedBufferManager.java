package de.gardarix.cezanne;

/**
 * This class checks if Swing was able to create an accelerated double buffer.
 *
 *  <p>Swing is asked to rebuild the buffer by calling
 *  setDoubleBufferMaximumSize() with the current maximum size as parameter.
 *  The new buffer may be another hardware accelerated buffer or a regular
 *  buffer.
 *
 *  <p>If a non-accelerated buffer has been created this class tries to reset
 *  this buffer every second until <code>Watchdog.RETRY_COUNT</code> is reached.
 *  For this purpose a separate Watchdog class is used.
 *
 *  <p>The Watchdog is not started automatically. This has to be explicitly done
 *  by calling the <code>start()</code> method.
 */
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class AcceleratedBufferManager {

	protected static final de.gardarix.cezanne.util.log.Logger log = de.gardarix.cezanne.util.log.Logger
			.getLogger(de.gardarix.cezanne.AcceleratedBufferManager.class);

	/** The maximum number of components the Watchdog can handle. */
	protected static final int MAX_COMPONENT_COUNT = 8;

	/**
	 * The array of registered GraphicsConfigurations. If the array is full,
	 * it is cleared before a new configuration is added.
	 */
	protected java.awt.GraphicsConfiguration[] configs = new java.awt.GraphicsConfiguration[de.gardarix.cezanne.AcceleratedBufferManager.MAX_COMPONENT_COUNT];

	/**
	 * The component reference to get the RepaintManager for the registered GC.
	 */
	protected java.awt.Component[] components = new java.awt.Component[de.gardarix.cezanne.AcceleratedBufferManager.MAX_COMPONENT_COUNT];

	/** The watchdog that checks for non-accelerated buffers. */
	protected de.gardarix.cezanne.AcceleratedBufferManager.Watchdog watchdog;

	/** Creates a new Accelerated Buffer Manager. */
	public AcceleratedBufferManager() {
		watchdog = new de.gardarix.cezanne.AcceleratedBufferManager.Watchdog(
				this);
	}

	/** Starts the watchdog if not yet done. */
	public void start() {
		if (watchdog.isRunning()) {
			return;
		}
		watchdog.start();
	}

	/** Stops the watchdog if running. */
	public void stop() {
		if (!watchdog.isRunning()) {
			return;
		}
		watchdog.stop();
	}

	/**
	 * If the watchdog has been started, this method registers the graphics
	 * configuration to be verified later. The configuration is only added if
	 * it has not been added before.
	 *
	 * @param g
	 *            the graphics object
	 * @param component
	 *            the source of the graphics object
	 */
	public void register(java.awt.Graphics g,
			javax.swing.JComponent component) {
		if (!watchdog.isRunning()) {
			return;
		}
		java.awt.GraphicsConfiguration config = component
				.getGraphicsConfiguration();
		int gcIndex = -1;
		for (int i = 0; i < configs.length; i++) {
			if (configs[i] == config) {
				if (components[i] == null) {
					components[i] = component;
				}
				return;
			}
			if ((gcIndex == -1) && (i > 0)) {
				if (configs[i] == null) {
					gcIndex = i;
				}
			}
		}
		// No free slot found! Fill all slots with null
		// and choose slot 0 as new home.
		if (gcIndex == -1) {
			java.util.Arrays.fill(configs, null);
			java.util.Arrays.fill(components, null);
			log.debug(this, de.gardarix.cezanne.AcceleratedBufferManager.strings[6]);
			watchdog.reset();
			gcIndex = 0;
		}
		// Add the configuration.
		configs[gcIndex] = config;
		components[gcIndex] = component;
	}

	/** Verifies all registered configurations. */
	public void checkAll() {

		for (int i = 0; i < configs.length; i++) {
			if ((components[i] == null) || !watchdog.isBelowLimit(i)) {
				// Empty slot or the watchdog has given up.
				continue;
			}
			verifySlot(i);
			components[i] = null;
		}
	}

	/**
	 * Verifies that the buffer used for the graphics configuration of the given
	 * slot is accelerated and updates the watchdog. If the used buffer is
	 * non-accelerated, it tries to recreate the buffer and counts the failed
	 * attempts.
	 *
	 * @param slotId
	 *            an index (0 &le; slotId &lt; MAX_COMPONENT_COUNT)
	 * @return true if the verification was successful
	 */
	protected boolean verifySlot(int slotId) {

		// The component to access the repaint manager:
		javax.swing.RepaintManager manager = javax.swing.RepaintManager
				.currentManager(components[slotId]);

		// Here the repaint manager is verified:
		if (isAccelerated(slotId, manager)) {

			// This branch is the best case. We can reset the
			// number of bad checks to 0.

			watchdog.markHealthy(slotId);
			return true;
		}

		// The buffer is not accelerated.

		watchdog.ignoreSlot(slotId);

		// Try to reset the buffer...

		if (resetBuffer(slotId, manager)) {

			// The buffer is accelerated after the reset.

			watchdog.markRecovered(slotId);
			return true;
		}

		// The bad checks variable counts occurrences to stop
		// checking at some threshold.

		watchdog.recordFailure(slotId);
		return false;
	}

	/**
	 * Returns true if the repaint manager holds a valid volatile image that is
	 * hardware accelerated.
	 *
	 * @param manager
	 *            the repaint manager to test
	 * @param slotId
	 *            an index (0 &le; slotId &lt; MAX_COMPONENT_COUNT)
	 * @return true if the image of the volatile buffer is an accelerated
	 *         volatile image
	 */
	protected boolean isAccelerated(
			int slotId, javax.swing.RepaintManager manager) {
		java.awt.image.VolatileImage vi = null;
		java.awt.Image image;
		try {
			image = manager.getVolatileOffscreenBuffer(
					components[slotId], 1, 1);
		} catch (Exception e) {
			// If the buffer cannot be requested, the slot is
			// treated as accelerated so that no reset is tried.
			return true;
		}
		if (!(image instanceof java.awt.image.VolatileImage)) {
			return false;
		}
		vi = (java.awt.image.VolatileImage) image;
		return vi.getCapabilities().isAccelerated();
	}

	/**
	 * Tries to reset the buffer of the slot by resizing the Repaint Manager's
	 * buffer size. This causes the manager to create a new buffer instance.
	 *
	 * @param slotId
	 *            an index (0 &le; slotId &lt; MAX_COMPONENT_COUNT)
	 * @return true if the buffer is accelerated after the reset.
	 */
	protected boolean resetBuffer(
			int slotId, javax.swing.RepaintManager manager) {
		final boolean debug = log.isDebugEnabled(this);

		if (debug) {
			log.debug(this, de.gardarix.cezanne.AcceleratedBufferManager.strings[4]
					+ slotId
					+ de.gardarix.cezanne.AcceleratedBufferManager.strings[1]
					+ configs[slotId] + de.gardarix.cezanne.AcceleratedBufferManager.strings[5]);
		}

		java.awt.Dimension maxSize = manager.getDoubleBufferMaximumSize();

		// Setting the maximum size again makes the manager recreate its buffer.
		manager.setDoubleBufferMaximumSize(null);
		manager.setDoubleBufferMaximumSize(maxSize);

		boolean result = isAccelerated(slotId, manager);
		if (debug) {
			if (result) {
				log.debug(this, de.gardarix.cezanne.AcceleratedBufferManager.strings[2]
						+ slotId
						+ "");
			} else {
				log.debug(this, de.gardarix.cezanne.AcceleratedBufferManager.strings[3]
						+ slotId
						+ de.gardarix.cezanne.AcceleratedBufferManager.strings[0]);
			}
		}
		return result;
	}

	/**
	 * This class controls the time when the registered RepaintManagers are
	 * checked and stops checking a slot after too many failed resets.
	 */
	protected static class Watchdog implements java.awt.event.ActionListener {

		/** The maximum number of attempts before the Watchdog will give up. */
		protected static final int RETRY_COUNT = 20;

		/** The interval in milliseconds to check all registered RepaintManagers. */
		protected static final int CHECK_INTERVAL = 1000;

		/** The owner of the watchdog. */
		protected de.gardarix.cezanne.AcceleratedBufferManager owner;

		/** The timer executing the check in regular intervals. */
		protected javax.swing.Timer timer;

		/**
		 * The failed check counters. The index is the same in both GC array
		 * and bad check array.
		 */
		protected int[] failures;

		/**
		 * Sets up a Watchdog that tries to recreate an accelerated buffer if the
		 * current one is not accelerated.
		 *
		 * @param abc
		 *            the owning Accelerated Buffer Manager
		 */
		public Watchdog(de.gardarix.cezanne.AcceleratedBufferManager abc) {
			owner = abc;
			failures = new int[de.gardarix.cezanne.AcceleratedBufferManager.MAX_COMPONENT_COUNT];
		}

		/**
		 * Starts the buffer Watchdog.
		 */
		public void start() {
			// Start the Swing Timer that verifies the buffers
			// in regular time intervals.
			timer = new javax.swing.Timer(
					de.gardarix.cezanne.AcceleratedBufferManager.Watchdog.CHECK_INTERVAL, this);
			timer.setRepeats(true);
			timer.setCoalesce(true);
			timer.start();
		}

		/**
		 * Stops the Watchdog service.
		 */
		public void stop() {
			timer.stop();
			timer = null;
		}

		/**
		 * Resets the failure count.
		 */
		public void reset() {
			java.util.Arrays.fill(failures, 0);
		}

		/**
		 * Returns true if and only if the watchdog is running.
		 *
		 * @return true if and only if the watchdog is running.
		 */
		public boolean isRunning() {
			return timer != null;
		}

		/**
		 * Returns true if the number of failures for the slot is below
		 * RETRY_COUNT.
		 *
		 * @param slotId
		 *            an index (0 &le; slotId &lt; MAX_COMPONENT_COUNT)
		 * @return true if the number of failures for the slot is below
		 *         RETRY_COUNT.
		 */
		public boolean isBelowLimit(int slotId) {
			return failures[slotId] < de.gardarix.cezanne.AcceleratedBufferManager.Watchdog.RETRY_COUNT;
		}

		/**
		 * This is called on every timed update. We simply forward to the Accelerated Buffer Manager.
		 */
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			owner.checkAll();
		}

		/**
		 * Marks that a slot is healthy.
		 *
		 * @param slotId
		 *            the slot id to mark as healthy
		 */
		public void markHealthy(int slotId) {
			failures[slotId] = 0;
		}

		/**
		 * Called when the buffer of a slot was found to be non-accelerated.
		 *
		 * @param slotId
		 *            the slot id with the non-accelerated buffer
		 */
		public void ignoreSlot(int slotId) {
			// Nothing to do here!
		}

		/**
		 * Marks that an attempt to recover a buffer was successful.
		 *
		 * @param slotId
		 *            the slot id that recovered
		 */
		public void markRecovered(int slotId) {
			failures[slotId] = 0;
		}

		/**
		 * Marks that an attempt to recover a buffer has failed.
		 *
		 * @param slotId
		 *            the slot id with failed recovery attempt.
		 */
		public void recordFailure(int slotId) {
			failures[slotId] += 1;
		}

	}

	private final static java.lang.String[] strings;

	static {
		int state = -1;
		java.lang.String[] values = new java.lang.String[7];
		java.lang.String[] target = values;
		int i = 0;
		java.lang.String encoded = "";
		for (;;) {
			int current = state;
			char[] data = encoded.toCharArray();
			int keyIndex = 0;
			// Each character is XORed with a five-part key.
			while (keyIndex < data.length) {
				switch (keyIndex % 5) {
				case 0:
					data[keyIndex] = (char) (data[keyIndex] ^ 74);
					break;
				case 1:
					data[keyIndex] = (char) (data[keyIndex] ^ 96);
					break;
				case 2:
					data[keyIndex] = (char) (data[keyIndex] ^ 78);
					break;
				case 3:
					data[keyIndex] = (char) (data[keyIndex] ^ 107);
					break;
				default:
					data[keyIndex] = (char) (data[keyIndex] ^ 20);
					break;
				}
				keyIndex = keyIndex + 1;
			}
			java.lang.String decoded = new java.lang.String(data).intern();
			switch (current) {
			case 0:
				target[i] = decoded;
				i = 2;
				target = values;
				encoded = "";
				state = 1;
				continue;
			case 1:
				target[i] = decoded;
				i = 3;
				target = values;
				encoded = "";
				state = 2;
				continue;
			case 2:
				target[i] = decoded;
				i = 4;
				target = values;
				encoded = "";
				state = 3;
				continue;
			case 3:
				target[i] = decoded;
				i = 5;
				target = values;
				encoded = "";
				state = 4;
				continue;
			case 4:
				target[i] = decoded;
				i = 6;
				target = values;
				encoded = "";
				state = 5;
				continue;
			case 5:
				target[i] = decoded;
				strings = values;
				break;
			default:
				target[i] = decoded;
				i = 1;
				target = values;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	}
}
