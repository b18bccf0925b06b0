package de.gardarix.cezanne.scaling.icon.frame;

import de.gardarix.cezanne.scaling.icon.ScaledMenuIcon;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Image;
import java.util.List;

import javax.swing.plaf.UIResource;

/**
 * The frame icon of an internal frame, made from icon images of the window: the best fitting image is painted.
 */
@CodeGroup("cezanne-core")
public class ScaledFrameIcon extends ScaledMenuIcon implements UIResource {

	/**
	 * UIResource marks the icon as set by the look and feel, so a UI change may replace it, unlike
	 * an icon set by the application.
	 */
	public ScaledFrameIcon(Component component, List<Image> images, int width, int height) {
		super(component, images, width, height);
	}
}
