package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The paint timing of one component in one sample set: the shortest of the
 * recorded durations, in seconds, or {@link Double#MAX_VALUE} if none was recorded.
 */
@CodeGroup("cezanne-explorer")
public class Sampler {
	protected final ComponentInfo info;
	protected final int index;
	/**
	 * MAX_VALUE marks that no duration is recorded. Since only smaller values replace it, any real
	 * value does.
	 */
	protected double duration = Double.MAX_VALUE;
	protected boolean stale;

	public Sampler(ComponentInfo info, int index) {
		this.info = info;
		this.index = index;
	}

	/** Forgets the recorded duration. */
	public void reset() {
		duration = Double.MAX_VALUE;
		stale = false;
	}

	/** Keeps the recorded duration until the next one replaces it. */
	public void refresh() {
		stale = true;
	}

	public void record(double value) {
		// After refresh the next value replaces the duration even if longer. Otherwise only
		// shorter ones are kept. Example: 0.004, refresh, record 0.006 gives 0.006.
		if (stale || value < duration) {
			duration = value;
		}
		stale = false;
	}

	public double getDuration() {
		return duration;
	}

	/**
	 * @return the duration spent in the component itself, without its children,
	 *         or {@link Double#MAX_VALUE} if unknown
	 */
	public double getOwnDuration() {
		if (duration == Double.MAX_VALUE) {
			return Double.MAX_VALUE;
		}
		double own = duration;
		// Children without a recorded duration count as zero. The result is negative if the
		// children add up to more than this duration.
		for (ComponentNode child : info.getNode().getChildren()) {
			double childDuration = child.getInfo().getSample(index).getDuration();
			if (childDuration != Double.MAX_VALUE) {
				own -= childDuration;
			}
		}
		return own;
	}
}
