/*
 * Style properties of menu items: check and arrow icons, an installed marker and a margin; the
 * menu interface inherits them.
 */
package de.gardarix.cezanne.property.region;

import javax.swing.plaf.InsetsUIResource;

import de.gardarix.cezanne.property.IconProperty;
import de.gardarix.cezanne.property.InsetsProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesMenuItem extends CezannePropertiesComponent {

	public static final IconProperty cp_checkProperty = new IconProperty("");

	public static final IconProperty cp_arrowProperty = new IconProperty("");

	public static final Property<Object> INSTALLED_PROPERTY = new Property<Object>("", Object.class);

	/**
	 * The UIResource type follows Swing's convention for values that a look and feel supplies and
	 * may replace.
	 */
	public static final InsetsProperty MARGIN = new InsetsProperty("", new InsetsUIResource(2, 2, 2, 2));
}
