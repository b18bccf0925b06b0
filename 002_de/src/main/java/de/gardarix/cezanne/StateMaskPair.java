package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A state condition: the state flags that must be set and the flags that must not be set.
 */
@CodeGroup("cezanne-core")
public class StateMaskPair {

	protected final int flags;
	protected final int negatedFlags;

	public StateMaskPair(int flags, int negatedFlags) {
		this.flags = flags;
		this.negatedFlags = negatedFlags;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Returns true if the given state has all required flags and none of the negated ones.
	 */
	public boolean matches(int state) {
		// For example, with flags 0b011 and negated 0b100, state 0b011 matches but 0b111 does not.
		// Zero flags match any state that has none of the negated bits.
		return (state & flags) == flags && (state & negatedFlags) == 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StateMaskPair)) {
			return false;
		}
		StateMaskPair other = (StateMaskPair) o;
		return flags == other.flags && negatedFlags == other.negatedFlags;
	}

	@Override
	public int hashCode() {
		// This uses both fields that equals compares, so equal pairs hash alike.
		return flags * 31 + negatedFlags;
	}
}
