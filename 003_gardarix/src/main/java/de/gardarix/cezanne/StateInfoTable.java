package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state infos of a {@link CezanneStyle}, by component state.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StateInfoTable implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final Map<Integer, CezanneStateInfo> infos = new LinkedHashMap<Integer, CezanneStateInfo>();

	public void add(CezanneStateInfo info) {
		// One info per state: a later info for the same state replaces the earlier one but keeps
		// its place in the order.
		infos.put(Integer.valueOf(info.getComponentState()), info);
	}

	public CezanneStateInfo get(int state) {
		return infos.get(Integer.valueOf(state));
	}

	public CezanneStateInfo[] toArray() {
		return infos.values().toArray(new CezanneStateInfo[infos.size()]);
	}

	public int size() {
		return infos.size();
	}

	/**
	 * Returns the info for the state: the one for exactly this state, otherwise the one whose state flags are all
	 * set in <code>state</code> and that has the most flags; <code>null</code> if none fits.
	 */
	public CezanneStateInfo resolve(CezanneStyle style, int state) {
		CezanneStateInfo exact = get(state);
		if (exact != null) {
			return exact;
		}
		CezanneStateInfo best = null;
		// Starts below 0 so an info for state 0 (no flags) fits any state as the last resort.
		int bestBits = -1;
		for (CezanneStateInfo info : infos.values()) {
			int s = info.getComponentState();
			// All flags of s must be set in state: s = 0b0101 fits state 0b0111 but not 0b0011.
			if ((s & state) == s) {
				int bits = Integer.bitCount(s);
				// Strictly greater, so among infos with as many flags the first added wins.
				if (bits > bestBits) {
					best = info;
					bestBits = bits;
				}
			}
		}
		return best;
	}

	/**
	 * Returns a table of child copies of the infos (transformed with the transform) that belong to the given style.
	 */
	public StateInfoTable derive(CezanneStyle style, PainterTransform transform) {
		StateInfoTable table = new StateInfoTable();
		for (CezanneStateInfo info : infos.values()) {
			CezanneStateInfo child = (CezanneStateInfo) info.deriveChild(transform);
			// The children belong to the given style, not to the style of the originals.
			child.setStyle(style);
			table.add(child);
		}
		return table;
	}

	@Override
	public String toString() {
		return infos.values().toString();
	}
}
