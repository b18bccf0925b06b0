package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

/**
 * Marks the per-theme services that style the renderer and editor components of a component (combo box, tree,
 * ...); a theme holds them as style values, so they are serializable.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneComboBoxStyler extends Serializable {

}
