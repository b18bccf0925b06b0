package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * A common layout for one touch expandable split panes.
 */
@CodeGroup("cezanne-core")
abstract public class AbstractSplitPaneLayout implements LayoutManager, ScalingLayout {

	/** @return The first one touch component. */
	protected abstract JComponent getFirstComponent();
	
	/** @return The second one touch component. */
	protected abstract JComponent getSecondComponent();
	
	/** @return Whether the one touch components are laid out at all. */
	protected abstract boolean isOneTouchExpandable2();
	
	/** @return The distance of the first component from the start. */
	protected abstract int getStartOffset();
	
	/** @return The fixed extent of each component, or {@code null} for the preferred one. */
	protected abstract Integer getFixedSize();
	
	/** @return Whether the components are stacked vertically. */
	protected abstract boolean isVertical();
	
	/**
	 * {@inheritDoc}
	 * @see LayoutManager#addLayoutComponent(String, Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component c) {
	}

	/**
	 * {@inheritDoc}
	 * @see LayoutManager#removeLayoutComponent(Component)
	 */
	@Override
	public void removeLayoutComponent(Component c) {
	}

	/**
	 * {@inheritDoc}
	 * @return the preferred layout size of the given container
	 * @see LayoutManager#preferredLayoutSize(Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return minimumLayoutSize(parent);
	}

	/**
	 * {@inheritDoc}
	 * @return the minimum layout size of the given container
	 * @see LayoutManager#minimumLayoutSize(Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		CezanneSplitDivider divider = (CezanneSplitDivider)parent;
		boolean vertical = divider.getDividerUI().isVerticalDivider();
		Dimension result = vertical ? new Dimension(divider.getDividerSize(), 1) : new Dimension(1, divider.getDividerSize());
		return result;
	}

	/**
	 * {@inheritDoc}
	 * @see LayoutManager#layoutContainer(Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
			
		JComponent first = getFirstComponent();
		JComponent second = getSecondComponent();
		if (first == null || second == null)
			return;
		if (!isOneTouchExpandable2()) {
			first.setBounds(-5, -5, 1, 1);
			second.setBounds(-5, -5, 1, 1);
			return;
		}
		
		int offset = getStartOffset();
		Integer fixedSize = getFixedSize();
		
		Dimension parentDim = parent.getSize();
		if (isVertical()) {
			int x = offset;
			Dimension dim = first.getPreferredSize();
			int y = Math.min(dim.width, parentDim.width);
			int h = fixedSize == null ? dim.height : fixedSize;
			first.setBounds((parentDim.width - y) / 2, x, y, h);
			
			x += h;
			dim = second.getPreferredSize();
			y = Math.min(dim.width, parentDim.width);
			h = fixedSize == null ? dim.height : fixedSize;
			second.setBounds((parentDim.width - y) / 2, x, y, h);
			
		} else if (parent.getComponentOrientation().isLeftToRight()) {
			int x = offset;
			Dimension dim = first.getPreferredSize();
			int w = fixedSize == null ? dim.width : fixedSize;
			int h = Math.min(dim.height, parentDim.height);
			first.setBounds(x, (parentDim.height - h) / 2, w, h);
			
			x += w;
			dim = second.getPreferredSize();
			w = fixedSize == null ? dim.width : fixedSize;
			h = Math.min(dim.height, parentDim.height);
			second.setBounds(x, (parentDim.height - h) / 2, w, h);

		} else {
			int x = parentDim.width - offset;
			Dimension dim = first.getPreferredSize();
			int w = fixedSize == null ? dim.width : fixedSize;
			int h = Math.min(dim.height, parentDim.height);
			first.setBounds(x - w, (parentDim.height - h) / 2, w, h);
			
			x -= w;
			dim = second.getPreferredSize();
			w = fixedSize == null ? dim.width : fixedSize;
			h = Math.min(dim.height, parentDim.height);
			second.setBounds(x - w, (parentDim.height - h) / 2, w, h);
		}
	}
}
