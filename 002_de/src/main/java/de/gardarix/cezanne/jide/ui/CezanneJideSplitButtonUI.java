package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideSplitButtonUI;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSwingUtilities;

import de.gardarix.cezanne.jide.ui.properties.SplitButtonProperties;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate for JideSplitButton.
 *
 * @see de.gardarix.cezanne.jide.ui.properties.SplitButtonProperties
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")

public class CezanneJideSplitButtonUI extends BasicJideSplitButtonUI

	implements SplitButtonProperties {

	/**
	 * If true, we are in the paint cycle (in {@link #paintMenuItem}).
	 */
	protected boolean painting;

	/**
	 * Calculated from isLeftToRight in {@link #paintMenuItem}, used in {@link
	 * #paintBackground} to adjust the background decoration's location, and
	 * reset in {@link #paintMenuItem}.
	 */
	protected int rtlOffset;

	/**
	 * Create UI which supports decoration of the split button.
	 *
	 * @param c Here a split button
	 * @return The UI
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {

		SplitButtonDecorator.install(c);
		return new CezanneJideSplitButtonUI();

	}

	/**
	 * Paint the item while the down arrow is reported hidden (see {@link
	 * #isDownArrowVisible}); horizontal right-to-left buttons are shifted.
	 */
	@Override protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {

		try {

			painting = true;
			rtlOffset = 0;
			boolean horizontal = JideSwingUtilities.getOrientationOf(c) == SwingConstants.HORIZONTAL;
			boolean rightToLeft = horizontal && !CezanneUtil.isLeftToRight(c);

			// Fixed offset for horizontal right-to-left buttons
			if (rightToLeft)
				rtlOffset = 4;

			if (rtlOffset != 0)
				g.translate(rtlOffset, 0);

			super.paintMenuItem(
				g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap
			);

			if (rtlOffset != 0)
			{
				g.translate(-rtlOffset, 0);
				rtlOffset = 0;
			}

		} finally {
			painting = false;
		}

	}

	/**
	 * Hide the down arrow while {@link #paintMenuItem} is running.
	 */
	@Override protected boolean isDownArrowVisible(Container container) {
		return !painting && super.isDownArrowVisible(container);
	}

	/**
	 * Paint the split part through the decorator, if available.
	 * {@inheritDoc}
	 */
	@Override protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {

		if (rtlOffset != 0)
			g.translate(-rtlOffset, 0);

		SplitButtonDecorator d = (SplitButtonDecorator) CezanneUtil.getDecorator((JideSplitButton)menuItem);

		if (d != null) {
			
			Rectangle r = new Rectangle(menuItem.getSize());

			CezanneUtil.subtractInsets(r, menuItem.getInsets());
			CezanneUtil.addInsets(r, menuItem.getMargin());

			if (CezanneUtil.isLeftToRight(menuItem))
				r.x += r.width - _splitButtonMargin;

			r.width = _splitButtonMargin;

			d.paintButton(g, r);

		} else
			super.paintBackground(g, menuItem, bgColor);

		if (rtlOffset != 0)
			g.translate(rtlOffset, 0);

	}

	/**
	 * @param margin Dimensions to use (width is really used)
	 */
	public void setSplitButtonMargin(Dimension margin) {
		_splitButtonMargin = margin.width;
	}

	/** The appearance of the drop-down arrow as set by the arrow region's style. */
	protected int arrowAppearance;


	public void setArrowAppearance(Integer appearance) {
		arrowAppearance = appearance == null ? 0 : appearance.intValue();
	}
}
