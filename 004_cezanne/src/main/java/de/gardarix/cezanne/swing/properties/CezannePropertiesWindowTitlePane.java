package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Properties for the title pane of decorated windows.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesWindowTitlePane extends CezannePropertiesComponent {

	/**
	 * Decoration and all window buttons are on by default; only alwaysShowButtons and
	 * repaintOnWindowEvent start off.
	 */
	CezanneProperty<Boolean> decoratedProperty = new CezanneProperty<Boolean>("decorated", Boolean.TRUE);

	CezanneProperty<Boolean> alwaysShowButtonsProperty = new CezanneProperty<Boolean>("alwaysShowButtons", Boolean.FALSE);

	CezanneProperty<Boolean> minimizableProperty = new CezanneProperty<Boolean>("minimizable", Boolean.TRUE);

	CezanneProperty<Boolean> maximizableProperty = new CezanneProperty<Boolean>("maximizable", Boolean.TRUE);

	CezanneProperty<Boolean> closableProperty = new CezanneProperty<Boolean>("closable", Boolean.TRUE);

	/**
	 * Off by default, so window events cause no repaint unless this is enabled.
	 */
	CezanneProperty<Boolean> repaintOnWindowEventProperty = new CezanneProperty<Boolean>("repaintOnWindowEvent", Boolean.FALSE);

	/** The size of the window icon in the system menu button. */
	CezanneProperty<Dimension> iconSizeProperty = new CezanneProperty<Dimension>("iconSize", new Dimension(16, 16));

	CezanneProperty<Boolean> popupEnabledProperty = new CezanneProperty<Boolean>("popupEnabled", Boolean.TRUE);

	/**
	 * A minimum of 0x0 puts no lower bound on the size of the title pane.
	 */
	CezanneProperty<Dimension> minimumSizeProperty = new CezanneProperty<Dimension>("minimumSize", new Dimension(0, 0));

	CezanneProperty<Boolean> menuButtonVisibleProperty = new CezanneProperty<Boolean>("menuButtonVisible", Boolean.TRUE);

	/** Where the system menu opens, relative to the lower left corner of the menu button. */
	CezanneProperty<Point> menuOffsetProperty = new CezanneProperty<Point>("menuOffset", new Point(0, 0));
}
