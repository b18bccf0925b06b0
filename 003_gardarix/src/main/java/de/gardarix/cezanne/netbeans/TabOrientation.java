package de.gardarix.cezanne.netbeans;

import de.gardarix.util.integrated.CodeGroup;

import org.netbeans.swing.tabcontrol.plaf.TabLayoutModel;

/**
 * Tells how the tabs of a NetBeans tab displayer run.
 */
@CodeGroup("cezanne-netbeans")
public final class TabOrientation {

	private TabOrientation() {
	}

	/**
	 * @return Whether the tabs of the layout run side by side (not one below the other); tabs that are higher than
	 *         wide are taken to run vertically.
	 */
	public static boolean isHorizontal(TabLayoutModel model) {
		if (model == null) {
			// No model counts as horizontal.
			return true;
		}
		try {
			// Only the first tab is measured; equal sides count as horizontal: 80x20 is
			// horizontal, 20x80 vertical.
			return model.getW(0) >= model.getH(0);
		} catch (RuntimeException e) {
			// no tabs
			return true;
		}
	}

}
