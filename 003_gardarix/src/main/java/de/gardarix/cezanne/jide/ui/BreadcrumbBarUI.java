/*
 * Styles a JIDE BreadcrumbBar with the BREADCRUMB_BAR Cezanne style. The delegate listens to its
 * own container, so each child added or removed makes sure the bar carries a CezanneBorder. On a
 * non-recursive style install, it also takes the next and drop-down icons from the style context.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.jide.JideStyles;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideBreadcrumbBar;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

@CodeGroup("cezanne-jide-components")
public class BreadcrumbBarUI extends CezannePanelUI
	implements CezannePropertiesJideBreadcrumbBar, ContainerListener {
	@Override
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext(this, c, JideStyles.BREADCRUMB_BAR);
	}

	protected BreadcrumbBar getBreadcrumbBar() {
		return (BreadcrumbBar) getJComponent();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// Registered after the superclass listeners and removed before them, so the install and
		// uninstall orders mirror each other.
		getJComponent().addContainerListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removeContainerListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean delta,
			boolean recursive) {
		super.installStyle(context, delta, recursive);
		// A recursive install leaves the icons alone; only a direct install reads them from the
		// context.
		if (!recursive) {
			BreadcrumbBar breadcrumbBar = getBreadcrumbBar();
			breadcrumbBar.setNextIcon(NEXT_ICON.get(context));
			breadcrumbBar.setDropDownIcon(DROP_DOWN_ICON.get(context));
		}
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		updateBorder();
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		updateBorder();
	}

	/**
	 * Sets the Cezanne border for the container only if the container 
	 * does not already have a Cezanne border assigned
	 */
	protected void updateBorder() {
		JPanel c = getJComponent();
		// An existing CezanneBorder is kept; any other border, including none, is replaced with
		// one built on the current context.
		if (!(c.getBorder() instanceof CezanneBorder)) {
			c.setBorder(new CezanneBorder(getContext()));
		}
	}
}
