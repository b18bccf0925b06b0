package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

/**
 * Run parameters of the blend filters: the AHSB values of the reference colors and of the replacement color, plus a
 * work buffer per thread.
 */
@CodeGroup("cezanne-core")
public class BlendFilterData extends CIFAbstract.FilterRunParameters {

	/** The state a blend filter works with while it filters pixels. */
	public static class BlendState implements Cloneable {
		/** Work buffer for the AHSB values of the current pixel. */
		public float[] pixelAhsb;
		/** The AHSB values of the reference colors; the second may be <code>null</code>. */
		public float[][] referenceAhsb;
		/** The AHSB values of the replacement color. */
		public float[][] replacementAhsb;

		@Override
		protected BlendState clone() {
			try {
				BlendState copy = (BlendState) super.clone();
				// The work buffer is per thread and is allocated anew by the copy's user. The
				// reference and replacement arrays stay shared, because the clone is shallow.
				copy.pixelAhsb = null;
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected BlendState state;

	public BlendFilterData(Color reference, Color secondReference, Color replacement) {
		state = new BlendState();
		// A null second reference leaves a null entry, not a missing one.
		state.referenceAhsb = new float[][] { toAhsb(reference), toAhsb(secondReference) };
		state.replacementAhsb = new float[][] { toAhsb(replacement) };
	}

	protected static float[] toAhsb(Color color) {
		return color == null ? null : CezanneColorUtil.intToAHSB(color.getRGB(), null);
	}

	public BlendState getState() {
		return state;
	}

	@Override
	public BlendFilterData replicateForThread() {
		BlendFilterData copy = (BlendFilterData) super.replicateForThread();
		// Without this, the shallow parent copy would share one BlendState, and its pixel buffer,
		// between threads.
		copy.state = state.clone();
		return copy;
	}

}
