/*
 * Declares the layout properties of the tabbed pane control box as interface constants:
 * CezanneDirection alignments and orientations, Integer gaps and overlap, a Dimension padding and
 * several flags. The lower-case fields below are aliases: six of them hold the very instances of
 * upper-case constants, so either name reaches one property, while sizeProperty creates a separate
 * property named maximumSize.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for the control box (scroll and list buttons) of tabbed panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTabbedPaneControlBox extends CezannePropertiesComponent {

	/**
	 * The box itself starts aligned EAST, while the button and layout alignments start at CENTER.
	 */
	CezanneProperty<CezanneDirection> ALIGNMENT = new CezanneProperty<CezanneDirection>("alignment", CezanneDirection.EAST);

	CezanneProperty<CezanneDirection> BUTTON_ALIGNMENT = new CezanneProperty<CezanneDirection>("buttonAlignment", CezanneDirection.CENTER);

	CezanneProperty<Integer> BUTTON_GAP = new CezanneProperty<Integer>("buttonGap", Integer.valueOf(0));

	CezanneProperty<CezanneDirection> BUTTON_ORIENTATION = new CezanneProperty<CezanneDirection>("buttonOrientation", CezanneDirection.HORIZONTAL);

	CezanneProperty<Boolean> CENTER_BUTTONS = new CezanneProperty<Boolean>("centerButtons", Boolean.FALSE);

	CezanneProperty<Boolean> FILL_BOUNDS = new CezanneProperty<Boolean>("fillBounds", Boolean.FALSE);

	CezanneProperty<Integer> GAP = new CezanneProperty<Integer>("gap", Integer.valueOf(0));

	CezanneProperty<CezanneDirection> LAYOUT_ALIGNMENT = new CezanneProperty<CezanneDirection>("layoutAlignment", CezanneDirection.CENTER);

	CezanneProperty<CezanneDirection> LAYOUT_DIRECTION = new CezanneProperty<CezanneDirection>("layoutDirection", CezanneDirection.HORIZONTAL);

	CezanneProperty<Integer> LAYOUT_GAP = new CezanneProperty<Integer>("layoutGap", Integer.valueOf(0));

	/**
	 * The initial padding is a Dimension of 0 by 0.
	 */
	CezanneProperty<Dimension> LAYOUT_PADDING = new CezanneProperty<Dimension>("layoutPadding", new Dimension(0, 0));

	CezanneProperty<Integer> OVERLAP = new CezanneProperty<Integer>("overlap", Integer.valueOf(0));

	CezanneProperty<Boolean> SHRINK_TO_FIT = new CezanneProperty<Boolean>("shrinkToFit", Boolean.FALSE);

	CezanneProperty<Boolean> WRAP_TABS = new CezanneProperty<Boolean>("wrapTabs", Boolean.FALSE);

	/** The direction of the control box region (used by the NetBeans tab control box of part 004). */
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("direction", null);

	/**
	 * Same instance as LAYOUT_DIRECTION, so changing that constant's name or initial value changes
	 * this alias too.
	 */
	CezanneProperty<CezanneDirection> orientationProperty = LAYOUT_DIRECTION;

	CezanneProperty<Integer> gapProperty = LAYOUT_GAP;

	CezanneProperty<CezanneDirection> alignmentProperty = LAYOUT_ALIGNMENT;

	CezanneProperty<Boolean> wrapProperty = WRAP_TABS;

	/**
	 * Unlike the other lower-case fields this is its own property, named maximumSize with a null
	 * initial value, and no upper-case constant refers to it.
	 */
	CezanneProperty<Dimension> sizeProperty = new CezanneProperty<Dimension>("maximumSize", null);

	/**
	 * gapStyleProperty and directionStyleProperty alias GAP and ALIGNMENT rather than LAYOUT_GAP
	 * and LAYOUT_ALIGNMENT, so gapProperty and gapStyleProperty name two different properties.
	 */
	CezanneProperty<Integer> gapStyleProperty = GAP;

	CezanneProperty<CezanneDirection> directionStyleProperty = ALIGNMENT;
}
