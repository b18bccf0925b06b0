package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.CezannePopupMenuUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenuIconColumn;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JPopupMenu;

/**
 * The icon column of a popup menu.
 */
@CodeGroup("cezanne-core")
public class CezannePopupMenuIconColumn extends RegionUI<CezannePopupMenuUI, JPopupMenu> implements CezannePropertiesPopupMenuIconColumn {

	/**
	 * Creates a new icon column.
	 *
	 * @param ui the Cezanne popup menu ui
	 */
	public CezannePopupMenuIconColumn(CezannePopupMenuUI ui) {
		super(ui, CezanneSwingRegions.POPUP_MENU_ICON_COLUMN);
	}

	/** Shared flag checked by the popup menu layout. */
	public static int debugFlag = 0;

	/**
	 * Returns the width of the icon column for the current context.
	 */
	public int getIconColumnWidth() {
		return ICON_COLUMN_WIDTH.get(getContext());
	}
}
