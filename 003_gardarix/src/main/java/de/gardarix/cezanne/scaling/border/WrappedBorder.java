package de.gardarix.cezanne.scaling.border;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.border.Border;

@CodeGroup("cezanne-core")
public interface WrappedBorder extends ScalingBorder {
	/**
	 * Returns the wrapped {@link javax.swing.border.Border Border}.
	 * 
	 * @return The wrapped <code>Border</code> or <code>null</code>
	 */
	public Border getWrappedBorder();
}
