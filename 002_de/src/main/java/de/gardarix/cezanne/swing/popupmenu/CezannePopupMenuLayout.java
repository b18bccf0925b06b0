package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Container;

import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.DefaultMenuLayout;

/**
 * Layout for a Cezanne enhanced {@link JPopupMenu}.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezannePopupMenuLayout extends DefaultMenuLayout {

	private static final long serialVersionUID = 1L;

	public CezannePopupMenuLayout(Container target, int axis) {
		super(target, axis);
	}

	/**
	 * {@inheritDoc}
	 * A popup menu target is passed to its Cezanne UI before the layout is invalidated.
	 */
	public void invalidateLayout(Container target) {
		int debugFlag = CezannePopupMenuIconColumn.debugFlag;
		if (target instanceof JPopupMenu) {
			JPopupMenu menu = (JPopupMenu) target;
			CezanneUtil.getUI(menu).invalidateLayout(menu);
		}
		super.invalidateLayout(target);
		if (debugFlag != 0)
			CezanneProperty.globalFlag = !CezanneProperty.globalFlag;
	}

}
