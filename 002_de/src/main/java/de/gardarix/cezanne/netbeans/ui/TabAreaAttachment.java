/*
 * Attaches tab-area region styling to a TabDisplayer. The constructor sets the direction and style
 * binding value, marks the context as attached, and then installs the UI on the component. Style
 * install passes true to each step and ignores its flag argument, while uninstall passes false.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.util.integrated.CodeGroup;

import org.netbeans.swing.tabcontrol.TabDisplayer;

@CodeGroup("cezanne-netbeans")
public class TabAreaAttachment extends AttachedRegionUI<TabDisplayer> {

	public TabAreaAttachment(TabDisplayer component) {
		super(component, CezanneSwingRegions.TABBED_PANE_TAB_AREA);
		setRegionDirection(CezanneDirection.NORTH);
		setCustomStyleBindingValue(styleKey);
		getContext().setAttached(true);
		// Runs last so the direction, binding value and attached flag are all set before the style
		// is installed.
		installUI(getJComponent());
	}

	@Override
	public void installStyle(CezanneContext<TabDisplayer> c, boolean v) {
		installBackground(c, true);
		installBorder(c, true);
		installFont(c, true);
		installForeground(c, true);
	}

	@Override
	protected void uninstallStyle() {
		CezanneContext c = getContext();
		uninstallBackground(c, false);
		uninstallBorder(c, false);
		uninstallFont(c, false);
		uninstallForeground(c, false);
	}

	private static final String styleKey = "";

}
