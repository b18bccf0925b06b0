/*
 * Picks the region style name for a component: when the component, or else the UI's own component,
 * is an AbstractButton, the name comes from ArrowButtons; in every other case the standard
 * accessor decides.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneStandardRegionAccessor;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

@CodeGroup("cezanne-jide-common")
public class ButtonRegionAccessor extends CezanneStandardRegionAccessor {
	public static final ButtonRegionAccessor INSTANCE2 = new ButtonRegionAccessor();

	@Override
	public String getName(CezanneLookAndFeel cezanneLookAndFeel, Component component, CezanneUI<?> ui) {
		AbstractButton button = null;
		if(component instanceof AbstractButton) {
			button = (AbstractButton) component;
			
		} else if(ui != null) {
			JComponent j = ui.getJComponent();
			if(j instanceof AbstractButton) {
				button = (AbstractButton) j;
			}
		}
		if(button != null) {
			return ArrowButtons.getArrowStyleName(button);
		} else {
			return super.getName(cezanneLookAndFeel, component, ui);
		}
	}
}
