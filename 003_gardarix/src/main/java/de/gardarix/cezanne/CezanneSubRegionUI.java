package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * A CezanneSubRegionUI object provides a region of a parent component.
 * 
 * This interface builds on the capabilities of <code>BaseRegionUI</code>.
 * 
 * @param <T> The type of the parent component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneSubRegionUI<T extends JComponent> extends BaseRegionUI<T> {

}
