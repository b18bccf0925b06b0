/*
 * Periodically checks whether Swing's volatile back buffer is hardware accelerated on each screen
 * configuration, and forces the RepaintManager to drop its buffers when it is not. A repeating
 * Swing timer in BufferTimerListener calls checkWindows, which picks one component per
 * GraphicsConfiguration from the monitored windows and hands it to processConfiguration. Failed
 * checks are counted per configuration in the listener. A success clears the count, and a
 * configuration that reaches the limit is no longer checked.
 */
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

@CodeGroup("cezanne-core")
public class DoubleBufferMonitor {

	// encoded string constants
	private static final String[] messages  = {
		decode(""),
		
		decode(""),
		
		decode("")
	};

	protected static final CezanneLogger log = CezanneLogger.getLogger(DoubleBufferMonitor.class);

	/**
	 * Owns the timer and the per-configuration failure counts. start and stop forward to it only
	 * when the running state actually changes.
	 */
	protected BufferTimerListener monitor = new BufferTimerListener(this);


	public void start() {
		if (monitor.isRunning()) {
			return;
		}

		monitor.start();
	}


	public void stop() {
		if (!monitor.isRunning()) {
			return;
		}

		monitor.stop();
	}


	public void checkWindows() {

		Map<GraphicsConfiguration, Component> configCompMap = new HashMap<>();
		Window[] windows;

		try {
			// If the window list cannot be read, this tick is skipped and the next timer tick
			// tries again.
			windows = Window.getWindows();
		}
		catch (Throwable ex) {
			return;
		}

		if (windows == null) {
			return;
		}

		PlatformUtil pu = PlatformUtil.getInstance();

		for (Window window : windows) {
			if (!pu.isMonitoredWindow(window)) {
				continue;
			}
			if (window.getComponentCount() > 0) {
				Component comp = window.getComponent(0);
				if (comp != null) {
					// The map is keyed by configuration, so windows on the same configuration
					// overwrite each other. Only the last such window's first child is tested.
					configCompMap.put(window.getGraphicsConfiguration(), comp);
				}
			}
		}

		for (Map.Entry<GraphicsConfiguration, Component> entry : configCompMap.entrySet()) {
			if (monitor.isFrameRateOk(entry.getKey())) {
				processConfiguration(entry.getKey(), entry.getValue());
			}
		}
	}


	/**
	 * Returns true when the buffer is accelerated either at once or after a reset. Only a failure
	 * after the reset is counted.
	 */
	protected boolean processConfiguration(GraphicsConfiguration config, Component comp) {
		RepaintManager manager = RepaintManager.currentManager(comp);

		if (isBufferAccelerated(config, comp, manager)) {
			monitor.onBufferAccelerated(config, comp);
			return true;
		}

		monitor.onBufferSkipped(config, comp);

		if (retestAcceleration(config, comp, manager)) {
			monitor.onBufferReset(config, comp);
			return true;
		}

		monitor.countFailure(config, comp);
		return false;
	}


	protected boolean isBufferAccelerated(GraphicsConfiguration config, Component comp, RepaintManager manager) {

		if (manager instanceof CezanneRepaintManager) {
			if (((CezanneRepaintManager) manager).isBufferingDisabled()) {
				return true;
			}
		}

		boolean accelerated = false;
		Image buffer = null;

		try {
			// A 1x1 request is enough to see what kind of image the manager hands out. A null
			// buffer or an exception counts as accelerated, so neither is recorded as a failure.
			// An image that is not a VolatileImage stays false.
			buffer = manager.getVolatileOffscreenBuffer(comp, 1, 1);

			if (buffer == null) {
				accelerated = true;
			}
			else if (buffer instanceof VolatileImage) {
				accelerated = ((VolatileImage) buffer).getCapabilities().isAccelerated();
			}
		}
		catch (Exception ex) {
			accelerated = true;
		}

		return accelerated;
	}


	protected boolean retestAcceleration(GraphicsConfiguration config, Component comp, RepaintManager manager) {
		log.debug(this, messages[2], config);

		// resetting the maximum size makes the manager drop its current buffers
		Dimension oldSize = manager.getDoubleBufferMaximumSize();
		manager.setDoubleBufferMaximumSize(null);
		manager.setDoubleBufferMaximumSize(oldSize);

		boolean result = isBufferAccelerated(config, comp, manager);

		if (result) {
			log.debug(this, messages[0], config);
		}
		else {
			log.debug(this, messages[1], config);
		}
		return result;
	}


	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();

		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 80;
					break;
				case 1:
					k = 91;
					break;
				case 2:
					k = 115;
					break;
				case 3:
					k = 65;
					break;
				default:
					k = 62;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}

		return new String(cs).intern();
	}


	protected static class BufferTimerListener implements ActionListener {

		protected DoubleBufferMonitor owner;
		protected Timer timer;
		protected Map<GraphicsConfiguration, Counter> frameCounts;


		public BufferTimerListener(DoubleBufferMonitor owner) {
			super();

			this.owner = owner;
			frameCounts = new HashMap<>();
		}


		public void start() {
			// Fires every 2000 ms on the event dispatch thread, and coalescing merges pending
			// ticks while that thread is busy. A new Timer is created on each start, and stop
			// clears the field so that isRunning reports false.
			timer = new Timer(2000, this);
			timer.setRepeats(true);
			timer.setCoalesce(true);
			timer.start();
		}


		public void stop() {
			timer.stop();
			timer = null;
		}


		public boolean isRunning() {
			return timer != null;
		}


		public boolean isFrameRateOk(GraphicsConfiguration config) {
			Counter c = frameCounts.get(config);

			if (c == null) {
				return true;
			}

			// The limit is 60 failed checks: a count of 59 is still checked, and 60 is skipped.
			// Because any success removes the count, at the 2000 ms interval this takes about two
			// minutes of consecutive failures, after which the configuration is never checked
			// again.
			return c.getValue() < 60;
		}


		@Override
		public void actionPerformed(ActionEvent event) {
			owner.checkWindows();
		}


		public void onBufferAccelerated(GraphicsConfiguration config, Component comp) {
			frameCounts.remove(config);
		}


		public void onBufferSkipped(GraphicsConfiguration config, Component comp) {

		}


		public void onBufferReset(GraphicsConfiguration config, Component comp) {
			frameCounts.remove(config);

		}


		/**
		 * The first failure stores a counter starting at 1, and each later failure adds 1.
		 */
		public void countFailure(GraphicsConfiguration config, Component comp) {
			Counter c = frameCounts.get(config);

			if (c == null) {
				c = new Counter(1);
				frameCounts.put(config, c);
			}
			else {
				c.add(1);
			}
		}

	}

}
