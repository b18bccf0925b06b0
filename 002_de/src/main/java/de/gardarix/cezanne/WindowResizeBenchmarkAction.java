package de.gardarix.cezanne;

/**
 * This subclass of the RepaintBenchmarkAction resizes the window in turn to
 *  four scaled bounds and measures the time until 100 event queue cycles have
 *  passed after each resize. The original bounds are restored afterwards.
 */
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class WindowResizeBenchmarkAction extends
		de.gardarix.cezanne.RepaintBenchmarkAction {

	private static final long serialVersionUID = 1L;

	/** The window that will be benchmarked. */
	protected java.awt.Window targetWindow;

	/** The original size of the window, allows to restore it. */
	protected java.awt.Rectangle originalBounds;

	/** The current step. */
	protected int stepIndex;

	/** The window bounds for the targetWindow while it is resized. */
	protected java.util.List<java.awt.Rectangle> resizeSteps;

	/** The number of frames while the window is measured. */
	protected int frameCount;

	/** The nanoTime when the measurement started. */
	protected long startTime;

	/** A task that advances the measurement by one frame. */
	protected class AdvanceTask implements Runnable {
		@Override
		public void run() {
			advanceFrame();
		}
	}

	/** This creates a new WindowResizeBenchmarkAction. */
	public WindowResizeBenchmarkAction() {
	}

	@Override
	protected String getPrefix() {
		return de.gardarix.cezanne.WindowResizeBenchmarkAction.label;
	}

	@Override
	protected boolean canMeasure(java.awt.Window window) {
		originalBounds = null;
		if (window instanceof javax.swing.JFrame) {
			javax.swing.JFrame frame = (javax.swing.JFrame) window;
			if (frame.isResizable()
					&& (frame.getExtendedState() == javax.swing.JFrame.NORMAL)) {
				originalBounds = frame.getBounds();
				resizeSteps = new java.util.ArrayList<>();
				resizeSteps.add(scaleBounds(originalBounds, 0.8, 0.8));
				resizeSteps.add(scaleBounds(originalBounds, 1.2, 0.8));
				resizeSteps.add(scaleBounds(originalBounds, 1.2, 1.2));
				resizeSteps.add(scaleBounds(originalBounds, 0.8, 1.2));
				stepIndex = 0;
				targetWindow = window;
				return true;
			}
		}
		return false;
	}

	/** Calculates the scaled bounds. */
	protected java.awt.Rectangle scaleBounds(java.awt.Rectangle original, double x, double y) {
		int dw = (int) Math.round(original.width * x) - original.width;
		int dh = (int) Math.round(original.height * y) - original.height;
		return new java.awt.Rectangle(original.x - (dw / 2), original.y - (dh / 2),
				original.width + dw, original.height + dh);
	}

	@Override
	protected void collectSamples(java.awt.Window window) {
		resizeNext();
	}

	/** Resize to the next target bounds and set up the timing. */
	protected void resizeNext() {
		startTime = System.nanoTime();
		targetWindow.setBounds(resizeSteps.get(stepIndex));
		stepIndex = (stepIndex + 1) % resizeSteps.size();
		frameCount = 0;
		advanceFrame();
	}

	/** This should be called after the window has been resized. */
	protected void advanceFrame() {
		frameCount += 1;
		if (frameCount < 100) {
			javax.swing.SwingUtilities.invokeLater(new AdvanceTask());
			return;
		}
		long took = System.nanoTime() - startTime;
		samples.add(took);
		if (samples.size() < sampleCount) {
			resizeNext();
			return;
		}
		reportResults(targetWindow);
	}

	@Override
	protected void prepare(java.awt.Window window) {
		window.setBounds(originalBounds);
		originalBounds = null;
	}

	private final static java.lang.String label;

	static {
		char[] data = "".toCharArray();
		int keyIndex = 0;
		// Each character is XORed with a five-part key.
		while (keyIndex < data.length) {
			switch (keyIndex % 5) {
			case 0:
				data[keyIndex] = (char) (data[keyIndex] ^ 48);
				break;
			case 1:
				data[keyIndex] = (char) (data[keyIndex] ^ 54);
				break;
			case 2:
				data[keyIndex] = (char) (data[keyIndex] ^ 91);
				break;
			case 3:
				data[keyIndex] = (char) (data[keyIndex] ^ 85);
				break;
			default:
				data[keyIndex] = (char) (data[keyIndex] ^ 98);
				break;
			}
			keyIndex = keyIndex + 1;
		}
		label = new java.lang.String(data).intern();
	}

}
