package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Properties for root panes: the window shape, the resize areas and the
 * colors of native window frames.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesRootPane extends CezannePropertiesComponent {

	/** The provider of the window shape, <code>null</code> for a rectangular window. */
	CezanneProperty<ShapeProvider> SHAPE_PROVIDER = new CezanneProperty<ShapeProvider>("shapeProvider", null);

	/** Same as {@link #SHAPE_PROVIDER}. */
	CezanneProperty<ShapeProvider> CEZANNE_SHAPE_PATH = SHAPE_PROVIDER;

	/** The width of the area along the window border where the mouse resizes the window. */
	CezanneProperty<Insets> RESIZE_BORDER = new CezanneProperty<Insets>("resizeBorder", new Insets(4, 4, 4, 4));

	/** The insets of the native frame of a decorated window. */
	CezanneProperty<Insets> RESIZE_INSETS = new CezanneProperty<Insets>("resizeInsets", new Insets(4, 4, 4, 4));

	/** The color of the native frame of the active window. */
	CezanneProperty<Color> ACTIVE_FRAME_COLOR = new CezanneProperty<Color>("activeFrameColor", null);

	/** The color of the native frame of inactive windows. */
	CezanneProperty<Color> INACTIVE_FRAME_COLOR = new CezanneProperty<Color>("inactiveFrameColor", null);

	/**
	 * Defaults to 4 by 4, the same as the 4 on each side of RESIZE_BORDER.
	 */
	CezanneProperty<Dimension> borderSizeProperty = new CezanneProperty<Dimension>("borderSize", new Dimension(4, 4));

	/**
	 * Title bar, title and border are shown by default, and each must be set to false to hide it.
	 */
	CezanneProperty<Boolean> titleBarVisibleProperty = new CezanneProperty<Boolean>("titleBarVisible", Boolean.TRUE);

	/** Must not be true together with {@link #titleVisibleProperty}. */
	CezanneProperty<Boolean> iconVisibleProperty = new CezanneProperty<Boolean>("iconVisible", Boolean.FALSE);

	/**
	 * The defaults keep the title shown and the icon hidden, which follows the rule on
	 * iconVisibleProperty.
	 */
	CezanneProperty<Boolean> titleVisibleProperty = new CezanneProperty<Boolean>("titleVisible", Boolean.TRUE);

	CezanneProperty<Boolean> borderVisibleProperty = new CezanneProperty<Boolean>("borderVisible", Boolean.TRUE);

	/** Images ({@link java.awt.Image} or {@link de.gardarix.cezanne.image.CezanneImage}) for the window icon. */
	CezanneProperty<Object[]> iconImagesProperty = new CezanneProperty<Object[]>("iconImages", null);

	/**
	 * Off by default, so activation causes no repaint unless this is enabled.
	 */
	CezanneProperty<Boolean> repaintOnActivation = new CezanneProperty<Boolean>("repaintOnActivation", Boolean.FALSE);
}
