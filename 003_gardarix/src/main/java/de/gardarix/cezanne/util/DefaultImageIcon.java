package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

/**
 * An image icon that implements {@link UIResource}.
 * 
 */
@CodeGroup("cezanne-core")
public class DefaultImageIcon extends ImageIcon implements UIResource {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 1L;
}
