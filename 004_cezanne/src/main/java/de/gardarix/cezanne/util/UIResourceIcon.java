package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

/**
 * An icon which is known to be a UI resource.
 */
@CodeGroup("cezanne-core")
public class UIResourceIcon extends ImageIcon implements UIResource {

	private static final long serialVersionUID = 1L;

}
