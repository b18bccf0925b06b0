package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A gradient: a list of stops ordered by their offsets.
 */
@CodeGroup("cezanne-core")
public class Gradient implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	protected ArrayList<GradientStop> stops = new ArrayList<GradientStop>();

	/**
	 * Adds a stop, keeping the stops ordered by offset.
	 */
	public void addStop(GradientStop stop) {
		// Scans back from the end, so a stop whose offset equals existing stops goes after them.
		// Example: adding 0.5 to offsets 0, 0.5, 1 inserts at index 2.
		int i = stops.size();
		while (i > 0 && stops.get(i - 1).getOffset() > stop.getOffset()) {
			i--;
		}
		stops.add(i, stop);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Gradient clone() {
		try {
			Gradient g = (Gradient) super.clone();
			// Copies the list but shares the stop objects, whose fields are final.
			g.stops = (ArrayList<GradientStop>) stops.clone();
			return g;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
