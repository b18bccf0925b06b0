package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.cezanne.swing.CezannePopupMenuUI;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Follows the showing and hiding of a popup menu with a Cezanne UI: before the menu shows, its style is brought up
 * to date and a scrolled menu starts at its top again.
 */
@CodeGroup("cezanne-core")
public class PopupMenuHandler implements PopupMenuListener {

	protected final CezannePopupMenuUI ui;
	protected JPopupMenu menu;

	public PopupMenuHandler(CezannePopupMenuUI ui) {
		this.ui = ui;
	}

	public void install() {
		// If the UI has no component, nothing is registered and uninstall does nothing.
		menu = ui.getJComponent();
		if (menu != null) {
			menu.addPopupMenuListener(this);
		}
	}

	public void uninstall() {
		if (menu != null) {
			menu.removePopupMenuListener(this);
			menu = null;
		}
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The style is brought up to date before the menu becomes visible, so its size and look
		// follow the current style.
		ui.updateStyle();
		LayoutManager layout = menu == null ? null : menu.getLayout();
		// Only a scrollable layout keeps an offset. Resetting it makes each showing start at the
		// first item.
		if (layout instanceof CezanneScrollablePopupMenuLayout) {
			((CezanneScrollablePopupMenuLayout) layout).reset();
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

}
