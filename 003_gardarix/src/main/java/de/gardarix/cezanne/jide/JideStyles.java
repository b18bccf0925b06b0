package de.gardarix.cezanne.jide;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The regions of the JIDE components that the look and feel styles without a Swing UI class id of their own.
 */
@CodeGroup("cezanne-jide")
public final class JideStyles {

	/**
	 * Package of this class plus ".ui.properties.CezanneProperties"; the region name is appended,
	 * giving the name of CezannePropertiesJideBreadcrumbBar for the breadcrumb bar.
	 */
	private static final String PROPERTIES = JideStyles.class.getPackage().getName() + ".ui.properties.CezanneProperties";

	public static final CezanneRegion BREADCRUMB_BAR = new CezanneRegion("JideBreadcrumbBar", false, null, null,
			PROPERTIES + "JideBreadcrumbBar");
	public static final CezanneRegion STATUS_BAR = new CezanneRegion("JideStatusBar", false, null, null,
			PROPERTIES + "JideStatusBar");
	/**
	 * The status bar item has no properties class.
	 */
	public static final CezanneRegion STATUS_BAR_ITEM = new CezanneRegion("JideStatusBarItem", false, null, null, null);

	private JideStyles() {
	}

}
