package de.gardarix.cezanne.util.layout;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.util.ScalingBoxLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.plaf.UIResource;

/**
 * A scaling box layout of the look and feel with an optional maximum preferred size.
 */
@CodeGroup("cezanne-util")
public class BoxLayout extends ScalingBoxLayout implements UIResource {

	protected final boolean multiline;
	protected final Dimension maximumSize;

	/**
	 * @param horizontal whether the components follow each other horizontally
	 * @param gap the gap between the components
	 * @param alignment the alignment of the components
	 * @param multiline whether the components may wrap into further lines
	 * @param maximumSize the largest preferred size, or <code>null</code>
	 */
	public BoxLayout(boolean horizontal, int gap, CezanneDirection alignment, boolean multiline, Dimension maximumSize) {
		super(horizontal, gap, alignment, false, null);
		this.multiline = multiline;
		this.maximumSize = maximumSize;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension size = super.preferredLayoutSize(parent);
		if (maximumSize != null) {
			size.width = Math.min(size.width, maximumSize.width);
			size.height = Math.min(size.height, maximumSize.height);
		}
		return size;
	}
}
