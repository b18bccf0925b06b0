package de.gardarix.cezanne;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action repaints a window and shows a time measurement of the repaint. To
 *  minimize measurement errors the repaint is performed multiple times and an
 *  average is calculated after removing some of the largest measurements. The
 *  number of runs can be modified by subclasses.
 *
 *  <p>Subclasses can override the prepare(window) method to do some work after
 *  the samples have been collected.
 *
 *  <p>This action runs only if a window is currently marked as focused
 *  window. If applicable the title of this window is updated to report the
 *  average repaint time.
 *
 */
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class RepaintBenchmarkAction extends AbstractAction {

	protected static final de.gardarix.cezanne.util.log.Logger log = de.gardarix.cezanne.util.log.Logger
			.getLogger(RepaintBenchmarkAction.class);

	private final static long serialVersionUID = 1L;

	/** The number of repaints to be performed. */
	protected int sampleCount;

	/** The number of largest times to be removed from the measurement. */
	protected int warmupCount;

	/** The measured time samples. */
	protected java.util.List<Long> samples;

	/** Whether or not to modify the window title. */
	protected boolean titleEnabled = true;

	/** Whether or not to show a status message. */
	protected boolean showMessage = true;

	/** Creates a new action with 30 samples of which the 15 largest are removed. */
	public RepaintBenchmarkAction() {
		sampleCount = 30;
		warmupCount = sampleCount / 2;
	}

	/** Starts a benchmark run if it is safe to do so. */
	@Override
	public void actionPerformed(ActionEvent e) {
		java.awt.Window window = java.awt.KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getFocusedWindow();
		if (window == null) {
			return;
		}
		if (!canMeasure(window)) {
			return;
		}
		samples = new java.util.ArrayList<>();
		collectSamples(window);
	}

	/**
	 * Collects the time samples for the current window.
	 *
	 * @param window
	 *            the current window
	 */
	protected void collectSamples(java.awt.Window window) {
		for (int i = 0; i < sampleCount; i++) {
			samples.add(timeRepaint(window));
		}
		reportResults(window);
	}

	/**
	 * Removes the largest measurements and reports the average time.
	 * Modifies the window title if applicable.
	 *
	 * @param window
	 *            the current window
	 */
	protected void reportResults(java.awt.Window window) {
		prepare(window);
		for (int i = 0; i < warmupCount; i++) {
			removeMaxSample(samples);
		}
		// Calculate the average:
		long avg = 0;
		for (long sample : samples) {
			avg += sample;
		}
		avg /= samples.size();
		String time = de.gardarix.cezanne.util.log.LogUtils
				.formatDuration(avg);
		if (avg > 0) {
			long fps = 1000000000 / avg;
			time = time + de.gardarix.cezanne.RepaintBenchmarkAction.texts[4]
					+ fps + de.gardarix.cezanne.RepaintBenchmarkAction.texts[3];
		}
		System.out.println(time);
		// Show the title.
		if (titleEnabled && isSupportedWindow(window)) {
			String title = getWindowTitle(window);
			if (title == null) {
				title = "";
			}
			String rawTitle = title;
			int pos = title
					.indexOf(de.gardarix.cezanne.RepaintBenchmarkAction.texts[2]);
			if (pos != -1) {
				rawTitle = title.substring(0, pos);
			}
			String newTitle = rawTitle
					+ de.gardarix.cezanne.RepaintBenchmarkAction.texts[2]
					+ time;
			if (!newTitle.equals(title)) {
				setWindowTitle(window, newTitle);
			}
		}
		// Show the message.
		if (showMessage) {
			de.gardarix.cezanne.Notifier.show(null,
					new de.gardarix.cezanne.StatusMessage(
							de.gardarix.cezanne.RepaintBenchmarkAction.texts[1]
									+ getPrefix()
									+ de.gardarix.cezanne.RepaintBenchmarkAction.texts[0]
									+ time),
					3000);
		}
	}

	/**
	 * Returns the prefix to use for the message text.
	 *
	 * @return the prefix to use for the message text.
	 */
	protected String getPrefix() {
		return de.gardarix.cezanne.RepaintBenchmarkAction.texts[5];
	}

	/**
	 * Returns true if the current window has a title that this action can
	 * modify.
	 *
	 * @param window
	 *            the current focused window
	 * @return true if the current window has a title that this action can
	 *         modify.
	 */
	protected boolean isSupportedWindow(java.awt.Window window) {
		return (window instanceof java.awt.Frame)
				|| (window instanceof java.awt.Dialog);
	}

	/**
	 * Returns the current title of the window if possible.
	 *
	 * @param window
	 *            the current focused window
	 * @return the window title
	 */
	protected String getWindowTitle(java.awt.Window window) {
		if (window instanceof java.awt.Frame) {
			return ((java.awt.Frame) window).getTitle();
		} else if (window instanceof java.awt.Dialog) {
			return ((java.awt.Dialog) window).getTitle();
		}
		return null;
	}

	/**
	 * Changes the title of the focused window if possible.
	 *
	 * @param window
	 *            the current focused window.
	 * @param title
	 *            the new title text.
	 */
	protected void setWindowTitle(java.awt.Window window, String title) {
		if (window instanceof java.awt.Frame) {
			((java.awt.Frame) window).setTitle(title);
		}
		if (window instanceof java.awt.Dialog) {
			((java.awt.Dialog) window).setTitle(title);
		}
	}

	/**
	 * Decides whether a benchmark may run for the given window. The default
	 * implementation always returns true. A possible use case can be found in
	 * the WindowResizeBenchmarkAction.
	 *
	 * @param window
	 *            the current focused window.
	 */
	protected boolean canMeasure(java.awt.Window window) {
		return true;
	}

	/**
	 * This method is invoked after all samples have been collected and before
	 * the results are reported. This can be used to restore the original
	 * bounds of a window.
	 *
	 * @param window
	 *            the current focused window
	 */
	protected void prepare(java.awt.Window window) {

	}

	/**
	 * Performs the repaint and returns the time required.
	 *
	 * @param window
	 *            the current focused window
	 * @return the time in nanoseconds it took to repaint the window.
	 */
	protected long timeRepaint(java.awt.Window window) {
		javax.swing.RepaintManager repaintManager = javax.swing.RepaintManager
				.currentManager(window);
		long before = System.nanoTime();
		repaintManager.addDirtyRegion(window, 0, 0, window.getWidth(),
				window.getHeight());
		repaintManager.paintDirtyRegions();
		return System.nanoTime() - before;
	}

	/**
	 * Removes an instance of the maximum value from the list. If the maximum
	 * occurs more than once, the first instance is removed.
	 *
	 * @param samples
	 *            the samples to check
	 */
	protected void removeMaxSample(java.util.List<Long> samples) {
		// We need to remember the index of the maximum value.
		// If no maximum is found, the index remains -1.
		int index = -1;
		long max = Long.MIN_VALUE;
		for (int i = 0; i < samples.size(); i++) {
			if (samples.get(i) > max) {
				index = i;
				max = samples.get(i);
			}
		}
		if (index != -1) {
			samples.remove(index);
		}
	}

	private final static java.lang.String[] texts;

	static {
		int state = -1;
		java.lang.String[] values = new java.lang.String[6];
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
					data[keyIndex] = (char) (data[keyIndex] ^ 87);
					break;
				case 1:
					data[keyIndex] = (char) (data[keyIndex] ^ 73);
					break;
				case 2:
					data[keyIndex] = (char) (data[keyIndex] ^ 7);
					break;
				case 3:
					data[keyIndex] = (char) (data[keyIndex] ^ 10);
					break;
				default:
					data[keyIndex] = (char) (data[keyIndex] ^ 22);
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
				texts = values;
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
