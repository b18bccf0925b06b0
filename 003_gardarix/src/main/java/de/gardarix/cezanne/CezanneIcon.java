package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.Icon;

/**
 * Marks the icons that the look and feel installs itself (scaled with the theme), so that they can be told apart from
 * icons of the application and replaced when the style changes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneIcon extends Icon {

}
