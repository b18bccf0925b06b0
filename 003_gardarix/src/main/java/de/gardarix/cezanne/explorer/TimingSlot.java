package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-explorer")
public class TimingSlot {

	protected ComponentRecord owner;
	protected int index;

	/**
	 * simply record the minimum time
	 */
	protected double minTime;
	/**
	 * this is the total time including the times of all
	 * child components.
	 */
	protected double total;

	public TimingSlot(ComponentRecord owner, int index) {
		this.owner = owner;
		this.index = index;
		reset();
	}

	public void reset() {
		minTime = Double.MAX_VALUE/*MAX -> no data*/;
		total = Double.MAX_VALUE/*MAX -> no data*/;
	}

	public double getMinTime() {
		return minTime;
	}

	public void recordSample(double time) {
		if (time != Double.MAX_VALUE) {
			minTime = Math.min(minTime, time);
		}
	}

	public double getTotal() {
		return total;
	}

	public void clear() {
		reset();
	}

	public void update() {
		computeTotal();
	}

	protected double computeTotal() {
		/**
		 * add to 0 because we might have no time at all.
		 */
		total = minTime == Double.MAX_VALUE ? 0 : minTime;
		for (ExplorerTreeNode child : owner.getNode().getChildNodes()) {
			total += child.getNodeData().getTimingSlot(index).computeTotal();
		}
		return total;
	}

}
