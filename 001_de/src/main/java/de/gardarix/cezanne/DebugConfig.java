/*
 * Measures how long a full repaint of the focused window takes and reports the result. Each action
 * run builds a fresh sample list, repaints the whole window `iterations` times through the Swing
 * RepaintManager, and drops the `trimCount` slowest samples. It averages the rest and prints the
 * average with a frames-per-second figure, also putting it into a Frame's title if enabled.
 * Subclasses can veto a run through shouldMeasure and hook in before reporting through prepare.
 */
package de.gardarix.cezanne;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.RepaintManager;

import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.cezanne.util.log.LogUtils;

public class DebugConfig extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final AbstractLogger logger;

	protected int iterations = 30;

	/**
	 * Computed once at field initialisation, so a subclass changing `iterations` later does not
	 * update it; with the default 30 samples, the 15 slowest are dropped and the 15 fastest
	 * averaged.
	 */
	protected int trimCount = iterations / 2;

	protected List<Long> samples;

	protected boolean updateTitle = true;

	private static final String[] strings;

	static {

		String[] s = new String[3];

		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");

		strings = s;

		logger = AbstractLogger.getLogger(DebugConfig.class);
	}

	/**
	 * Reverses the XOR obfuscation of a string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		KeyboardFocusManager kb = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		Window window = kb.getFocusedWindow();
		if (window == null) {
			return;
		}
		if (!shouldMeasure(window)) {
			return;
		}
		// A new list per run, so collectSamples and report only see this run's timings and depend
		// on this line having run first.
		samples = new ArrayList<Long>();
		collectSamples(window);
	}

	protected void collectSamples(Window window) {

		for (int i = 0; i < iterations; i++) {

			samples.add(timeRepaint(window));

		}
		report(window);
	}

	protected void report(Window window) {

		prepare(window);
		for (int i = 0; i < trimCount; i++) {

			removeLargest(samples);

		}
		long average = 0;
		for (Iterator<Long> i = samples.iterator(); i.hasNext();) {

			long sample = i.next();
			average += sample;

		}
		// Assumes at least one sample survives trimming, i.e. trimCount is less than iterations.
		average /= samples.size();
		String message = LogUtils.formatDuration(average);
		if (average > 0) {
			// Converts nanoseconds per repaint to repaints per second with integer division, e.g.
			// an average of 16,000,000 ns gives 62; the check above keeps the divisor nonzero.
			long fps = 1000000000 / average;
			message += strings[1] + fps + strings[0];
		}
		System.out.println(message);
		if (updateTitle && window instanceof Frame) {
			Frame frame = (Frame) window;
			String title = frame.getTitle();
			if (title == null) {
				title = "";
			}
			String originalTitle = title;
			// Cuts off any earlier measurement suffix so repeated runs replace it rather than pile
			// up, and setTitle is only called when the text really changed.
			int index = title.indexOf(strings[2]);
			if (index != -1) {
				title = title.substring(0, index);
			}
			title += strings[2] + message;
			if (!title.equals(originalTitle)) {
				frame.setTitle(title);
			}
		}
	}

	protected boolean shouldMeasure(Window window) {
		return true;
	}

	protected void prepare(Window window) {
		// nothing to do
	}

	protected long timeRepaint(Window window) {
		RepaintManager manager = RepaintManager.currentManager(window);
		long start = System.nanoTime();
		// Marking the whole window dirty and painting synchronously makes the timed span cover one
		// complete paint on the calling thread.
		manager.addDirtyRegion(window, 0, 0, window.getWidth(),
				window.getHeight());
		manager.paintDirtyRegions();
		long end = System.nanoTime();
		return end - start;
	}

	protected void removeLargest(List<Long> values) {

		// Strict comparison keeps the first of equal maxima; an empty list leaves index at -1 and
		// nothing is removed.
		long max = Long.MIN_VALUE;
		int index = -1;
		for (int i = 0; i < values.size(); i++) {

			if ((max < values.get(i))) {
				max = values.get(i);
				index = i;
			}

		}
		if (index != -1) {
			values.remove(index);
		}
	}

}
