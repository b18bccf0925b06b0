package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;


/**
 * Properties for the tabs of tabbed panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTabbedPaneTab extends CezannePropertiesComponent {

	CezanneProperty<Integer> CELL_STATE = new CezanneProperty<Integer>("cellState", Integer.valueOf(0));

	/**
	 * Icon and text are 4 apart by default. Tab overlap and tab spacing start at 0.
	 */
	CezanneProperty<Integer> ICON_TEXT_GAP = new CezanneProperty<Integer>("iconTextGap", Integer.valueOf(4));

	CezanneProperty<Integer> TAB_OVERLAP = new CezanneProperty<Integer>("tabOverlap", Integer.valueOf(0));

	CezanneProperty<Integer> TAB_SPACING = new CezanneProperty<Integer>("tabSpacing", Integer.valueOf(0));

	/** Horizontal inset of the tab content (named as the JIDE tab UI of 002 uses it). */
	CezanneProperty<Integer> horizontalInsetProperty = new CezanneProperty<Integer>("horizontalInset", Integer.valueOf(0));

	/** Vertical inset of the tab content (named as the JIDE tab UI of 002 uses it). */
	CezanneProperty<Integer> verticalInsetProperty = new CezanneProperty<Integer>("verticalInset", Integer.valueOf(0));
}
