package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Arrays;

/**
 * Keeps the maximum count seen for each of a fixed set of state slots.
 */
@CodeGroup("cezanne-core")
public class StateCounters {

	protected static byte nextIndex = 0;

	public static final byte offsetSlot = nextIndex++;

	public static final byte baseSlot = nextIndex++;

	public static final byte sizeSlot = nextIndex++;

	public static final byte shadowSlot = nextIndex++;

	public static final byte activeSlot = nextIndex++;

	public static final byte gapSlot = nextIndex++;

	public static final byte groupSlot = nextIndex++;

	public static final byte marginSlot = nextIndex++;

	protected int[] counters;

	public static int instanceCount;

	{
		counters = new int[nextIndex];
	}

	public StateCounters() {
		reset();
	}

	public void reset() {
		Arrays.fill(counters, 0);
	}

	public int updateMax(byte slot, int newCount) {
		counters[slot] = Math.max(counters[slot], newCount);
		return counters[slot];
	}

	public int getCount(byte slot) {
		return counters[slot];
	}

	/**
	 * Returns true if "activeSlot" is greater than zero.
	 * @return true if "activeSlot" is greater than zero.
	 */
	public boolean isActive() {
		return counters[activeSlot] > 0;
	}

	/*
	 * Returns true if "activeSlot" is greater than zero and the
	 * shadow, gap, group and margin slots are all zero.
	 */
	public boolean isFullyActive() {
		if (counters[activeSlot] == 0)
			return false;
		else
			return counters[activeSlot] > 0
					&& counters[shadowSlot] == 0
					&& counters[gapSlot] == 0
					&& counters[groupSlot] == 0
					&& counters[marginSlot] == 0;
	}

	public int computeExtent() {
		int result = counters[baseSlot];
		if (counters[shadowSlot] > 0)
			result += counters[shadowSlot] + counters[offsetSlot];
		return result;
	}

}
