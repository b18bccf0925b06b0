package de.gardarix.cezanne;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.Counter;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.VolatileImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.RepaintManager;
import javax.swing.Timer;

/**
 * A monitor that will run over the buffers of attached repaint managers and
 * check whether they are <em>still</em> accelerated, trying to restore
 * acceleration when they are not.
 */
@CodeGroup("cezanne-core")
public class DoubleBufferMonitor {

	/** The buffer-checking timer. */
	protected DoubleBufferMonitor.BufferTimerListener listener;

	/** Stored message texts. */
	private static final String[] strings = {
			decode(""), decode(""), decode("")
	};

	/** The primary logging facility. */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(DoubleBufferMonitor.class);

	/**
	 * Decodes a stored text.
	 * @param s the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A timer listener that lets the owner check the window back buffers every
	 * two seconds and keeps failure counts per graphics configuration.
	 */
	protected static class BufferTimerListener implements ActionListener {

		/** The buffer monitor, our owner. */
		protected DoubleBufferMonitor owner;

		/** The actual timer. */
		protected Timer timer;

		/** Failed repair counts, cleared after a successful check. */
		protected Map<GraphicsConfiguration, Counter> bufferStats;

		/**
		 * Constructor.
		 * @param owner the owning double buffer monitor
		 */
		public BufferTimerListener(DoubleBufferMonitor owner) {
			this.owner = owner;
			this.bufferStats = new HashMap<GraphicsConfiguration, Counter>();
		}

		/**
		 * Starts the actual buffer monitoring timer.
		 */
		public void startTimer() {
			this.timer = new Timer(2000, this);
			this.timer.setRepeats(true);
			this.timer.setCoalesce(true);
			this.timer.start();
		}

		/**
		 * Stops the actual buffer monitoring timer.
		 */
		public void stopTimer() {
			this.timer.stop();
			this.timer = null;
		}

		/**
		 * Checks whether the timer is running at the moment.
		 * @return true if it is running
		 */
		public boolean isTimerRunning() {
			return (this.timer != null);
		}

		/**
		 * Checks whether the given buffer needs a check.
		 * @param gc the back-buffer graphics configuration
		 * @return true if it does need checking
		 */
		public boolean isBufferHealthy(GraphicsConfiguration gc) {
			final Counter failures = this.bufferStats.get(gc);
			return (failures == null) || (failures.getValue() < 60);
		}

		/**
		 * Performs the buffer check.
		 * @param ae the (ignored) timer event
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Least resistance approach: Let the owner do the checks.
			this.owner.checkWindowBuffers();
		}

		/**
		 * Resets the buffer statistics. Called when the buffer was found accelerated.
		 * @param g the window graphics configuration
		 * @param c the checked component
		 */
		public void resetStats(GraphicsConfiguration g, Component c) {
			this.bufferStats.remove(g);
		}

		/**
		 * Called when a buffer was found not accelerated, before a repair is tried.
		 * @param g the window graphics configuration
		 * @param c the checked component
		 */
		public void onUnacceleratedBuffer(GraphicsConfiguration g, Component c) {
		}

		/**
		 * Called when a repair has made the buffer accelerated again. The buffer
		 * statistics are reset altogether.
		 * @param g the window graphics configuration
		 * @param c the checked component
		 */
		public void discardStats(GraphicsConfiguration g, Component c) {
			this.bufferStats.remove(g);
		}

		/**
		 * Records a failed repair. After 60 failures the configuration is no longer checked.
		 * @param gc the window graphics configuration
		 * @param c the checked component
		 */
		public void recordFallback(GraphicsConfiguration gc, Component c) {
			Counter failures = this.bufferStats.get(gc);
			if (failures == null) {
				failures = new Counter(1);
				this.bufferStats.put(gc, failures);
			} else {
				failures.add(1);
			}
		}

	}

	/**
	 * Constructor.
	 */
	public DoubleBufferMonitor() {
		this.listener = new BufferTimerListener(this);
	}

	/**
	 * Starts buffer monitoring. Supposed to be on EDT.
	 */
	public void start() {
		if (this.listener.isTimerRunning()) {
			// Already running, nothing to do...
			return;
		} else {
			this.listener.startTimer();
		}
	}

	/**
	 * Stops buffer monitoring. Supposed to be on EDT.
	 */
	public void stop() {

		if (!this.listener.isTimerRunning()) {
			return;
		} else {
			this.listener.stopTimer();
		}
	}

	/**
	 * Checks all the back-buffers of all attached windows for conversions
	 */
	public void checkWindowBuffers() {

		// Gather window root pane components
		final Map<GraphicsConfiguration, Component> windowRootPanes = new HashMap<GraphicsConfiguration, Component>();
		final Window[] windows;
		try {
			windows = Window.getWindows();
		} catch (final Throwable th) {
			return;
		}
		if (windows == null) {
			return;
		}

		final PlatformUtil p = PlatformUtil.getInstance();
		for (Window window : windows) {
			if (!p.isSupportedWindow(window)) {
				continue;
			} else if (window.getComponentCount() > 0) {
				final Component c = window.getComponent(0);
				if (c != null) {
					windowRootPanes.put(window.getGraphicsConfiguration(), c);
				}
			}
		}

		for (Map.Entry<GraphicsConfiguration, Component> entry : windowRootPanes.entrySet()) {

			// Enqueue a buffer check
			if (this.listener.isBufferHealthy(entry.getKey())) {
				this.prepareBuffer(entry.getKey(), entry.getValue());
			}

		}

	}

	/**
	 * Tries to repair the back-buffer state for a particular window content component.
	 * @param gc the window graphic context
	 * @param c the root pane or content pane component, depending on what state the Swing implementation is in
	 * @return true if the buffer is accelerated
	 */
	protected boolean prepareBuffer(GraphicsConfiguration gc, Component c) {

		final RepaintManager repaintMgr = RepaintManager.currentManager(c);
		if (this.isAccelerated2(gc, c, repaintMgr)) {
			this.listener.resetStats(gc, c);
			return true;
		}

		this.listener.onUnacceleratedBuffer(gc, c);

		// Short run, try to repair
		if (this.verifyAcceleration(gc, c, repaintMgr)) {
			this.listener.discardStats(gc, c);
			return true;
		} else {
			this.listener.recordFallback(gc, c);
			return false;
		}

	}

	/**
	 * Figures out whether Swing currently uses an accelerated back-buffer or not,
	 * including the Cezanne scaling buffers.
	 * @param gc the buffer's graphic context
	 * @param c the back-buffered component
	 * @param repaintManager the repaint manager owning this component
	 * @return true if it currently is accelerated
	 */
	protected boolean isAccelerated2(GraphicsConfiguration gc, Component c, RepaintManager repaintManager) {

		// Figure a real test for the buffer
		boolean accelerated = false;
		if (repaintManager instanceof ScalingRepaintManager) {
			if (((ScalingRepaintManager) repaintManager).isBufferingDisabled()) {
				return true;
			}
		}
		try {
			final Image dbImg = repaintManager.getVolatileOffscreenBuffer(c, 1, 1);
			if (dbImg == null) {
				accelerated = true;
			} else if (dbImg instanceof VolatileImage) {
				accelerated = ((VolatileImage) dbImg).getCapabilities().isAccelerated();
			}
		} catch (final Exception ex) {
			// Intended
			accelerated = true;
		}

		return accelerated;

	}

	/**
	 * Repairs the back-buffer state for a particular window content component by
	 * enforcing new back-buffer content.
	 * @param gc the window graphic context
	 * @param c the root pane or content pane component, depending on what state the Swing implementation is in
	 * @param repaintManager the current repaint manager (optimization only)
	 * @return true if the buffer is accelerated after the repair
	 */
	protected boolean verifyAcceleration(GraphicsConfiguration gc, Component c, RepaintManager repaintManager) {

		// Resetting the maximum size discards the current back buffers
		DoubleBufferMonitor.logger.debug(this, strings[1], gc);
		final Dimension oldMax = repaintManager.getDoubleBufferMaximumSize();
		repaintManager.setDoubleBufferMaximumSize(null);
		repaintManager.setDoubleBufferMaximumSize(oldMax);

		final boolean accelerated = this.isAccelerated2(gc, c, repaintManager);
		if (accelerated) {
			DoubleBufferMonitor.logger.debug(this, strings[0], gc);
		} else {
			DoubleBufferMonitor.logger.debug(this, strings[2], gc);
		}

		return accelerated;

	}

}
