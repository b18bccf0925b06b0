/*
 * Declares lookups that give a component's region, name, tag, orientation, direction, custom
 * style-binding value, bounds and integer state. Each lookup takes the same look-and-feel,
 * component and UI-delegate triple, so an implementation can consult any of the three.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneRegionAccessor {
	@PrivateAPI public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
	@PrivateAPI public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
	@PrivateAPI public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
	@PrivateAPI public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui);
	@PrivateAPI public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
	@PrivateAPI public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component,
			CezanneUI<?> ui);
	@PrivateAPI public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
	@PrivateAPI public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui);
}
