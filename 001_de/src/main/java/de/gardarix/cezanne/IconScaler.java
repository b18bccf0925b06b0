package de.gardarix.cezanne;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * An icon painter that resizes any icon to its maximum size, if needed.
 */
public class IconScaler implements IconPainter {
	
	@Override
	public void paint(Icon icon, AbstractButton button) {
		if (icon != null && (icon.getIconWidth() > maxIconSize.width || 
				icon.getIconHeight() > maxIconSize.height)) {
			icon = CezanneLookAndFeel.fromComponent(button).getImageCache().scaleIcon(
				icon, maxIconSize.width, maxIconSize.height, 4);
		}
		button.setIcon(icon);
	}

	/**
	 * The maximum size an icon may get before we scale the icon down.
	 */
	protected Dimension maxIconSize = new Dimension(16, 16);
	
}
