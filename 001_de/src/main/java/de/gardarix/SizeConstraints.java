/*
 * Holds optional preferred, minimum and maximum sizes and applies them to a component on bind. A
 * null size leaves that property untouched, and -1 on an axis means "keep the component's current
 * value". The setters return this so they can be chained.
 */
package de.gardarix;

import java.awt.Dimension;

import javax.swing.JComponent;

public class SizeConstraints implements ComponentBinding, Describable {

	Dimension preferredSize = null;

	Dimension minimumSize = null;

	Dimension maximumSize = null;

	public SizeConstraints setMaxWidth(int width) {
		// Only the width is given; the height of -1 keeps the component's own maximum height.
		maximumSize = new Dimension(width, -1);
		return this;
	}

	public SizeConstraints setMinWidth(int width) {
		minimumSize = new Dimension(width, -1);
		return this;
	}

	public SizeConstraints setPreferredWidth(int width) {
		preferredSize = new Dimension(width, -1);
		return this;
	}

	public SizeConstraints setPreferredHeight(int height) {
		// Keeps a width that was set earlier, so call order matters: setPreferredWidth(200) then
		// setPreferredHeight(16) gives 200 by 16, but calling them the other way round ends at 200
		// by -1.
		preferredSize = new Dimension(preferredSize == null ? -1 : preferredSize.width, height);
		return this;
	}

	@Override
	public String describe() {
		return getClass().getName() + hashCode();
	}

	@Override
	public Describable getDescriptor() {
		return this;
	}

	@Override
	public void bind(JComponent component, Object controller) {
		// A dimension of -1 keeps the component's current value for that axis.
		boolean trace = FieldToolBar.trace;
		// With trace off, a width of -1 takes the component's width with the given height and
		// skips the rest of the block. Otherwise, a height of -1 keeps the component's height:
		// preferred 200 by -1 on a component whose preferred size is 150 by 22 gives 200 by 22.
		preferred: if (preferredSize != null) {
			if (preferredSize.getWidth() == -1) {
				component.setPreferredSize(new Dimension((int) component.getPreferredSize().getWidth(),
						(int) preferredSize.getHeight()));
				if (!trace)
					break preferred;
			}
			if (preferredSize.getHeight() == -1) {
				component.setPreferredSize(new Dimension((int) preferredSize.getWidth(),
						(int) component.getPreferredSize().getHeight()));
				if (trace)
					component.setPreferredSize(preferredSize);
			} else {
				component.setPreferredSize(preferredSize);
			}
		}
		// Same rules as the preferred block, applied to the minimum size.
		minimum: if (minimumSize != null) {
			if (minimumSize.getWidth() == -1) {
				component.setMinimumSize(new Dimension((int) component.getMinimumSize().getWidth(),
						(int) minimumSize.getHeight()));
				if (!trace)
					break minimum;
			}
			if (minimumSize.getHeight() == -1) {
				component.setMinimumSize(new Dimension((int) minimumSize.getWidth(),
						(int) component.getMinimumSize().getHeight()));
				if (trace)
					component.setMinimumSize(minimumSize);
			} else {
				component.setMinimumSize(minimumSize);
			}
		}
		// Same rules again, for the maximum size.
		maximum: if (maximumSize != null) {
			if (maximumSize.getWidth() == -1) {
				component.setMaximumSize(new Dimension((int) component.getMaximumSize().getWidth(),
						(int) maximumSize.getHeight()));
				if (!trace)
					break maximum;
			}
			if (maximumSize.getHeight() == -1) {
				component.setMaximumSize(new Dimension((int) maximumSize.getWidth(),
						(int) component.getMaximumSize().getHeight()));
				if (trace)
					component.setMaximumSize(maximumSize);
			} else {
				component.setMaximumSize(maximumSize);
			}
		}
		// Marks the component's layout as out of date so the new sizes take effect on the next
		// validation.
		component.invalidate();
	}

}
