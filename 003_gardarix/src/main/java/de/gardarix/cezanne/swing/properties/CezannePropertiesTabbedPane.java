/*
 * Declares one property for tabbed panes, holding the CezanneTabbedPaneService, as an interface
 * constant shared by every implementer.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * Properties for components which are tabbed panes.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesTabbedPane extends CezannePropertiesComponent {

	/**
	 * The initial value is null, so reading this property may yield no service.
	 */
	CezanneProperty<CezanneTabbedPaneService> TABBED_PANE_SERVICE = new CezanneProperty<CezanneTabbedPaneService>("tabbedPaneService", null);
}
