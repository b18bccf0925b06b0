package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the {@link TimingSample}s that the {@link ExplorerRepaintManager}
 * records for an explorer.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerContext2 {

	/** The explorer whose own window is not tracked. */
	public ExplorerController explorerContext;

	/** The time recording started at, see {@link #currentTime()}. */
	public double startTime = currentTime();

	protected final List<TimingSample> samples = new ArrayList<TimingSample>();

	public ExplorerContext2(ExplorerController explorerContext) {
		this.explorerContext = explorerContext;
	}

	/**
	 * @return the current time in seconds
	 */
	public static double currentTime() {
		// nanoTime has an arbitrary origin, so only differences such as against startTime mean
		// anything.
		return System.nanoTime() / 1E9;
	}

	public synchronized void addSample(TimingSample sample) {
		samples.add(sample);
	}

	public synchronized List<TimingSample> getSamples() {
		// A copy taken under the lock, so callers can iterate while other threads add samples.
		return new ArrayList<TimingSample>(samples);
	}
}
