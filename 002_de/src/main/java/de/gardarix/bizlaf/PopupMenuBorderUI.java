/*
 * A popup menu UI that wraps the menu's look-and-feel border in a border that reports adjusted
 * insets. installStyle swaps a null or UIResource border for the wrapper, and leaves borders set
 * by the application and existing wrappers as they are. The wrapper paints through to the wrapped
 * border. For menus that use the Cezanne popup layout and hold only menu elements and separators,
 * it drops the side insets and cuts two pixels from the bottom inset.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.CezannePopupMenuUI;
import de.gardarix.cezanne.swing.popupmenu.CezannePopupMenuLayout;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class PopupMenuBorderUI extends CezannePopupMenuUI {
	/**
	 * Being a UIResource keeps the wrapper marked as a look-and-feel border; installStyle excludes
	 * it by name so it is never wrapped twice.
	 */
	protected static class PopupBorderWrapper extends AbstractBorder implements UIResource {

		private static final long serialVersionUID = 1L;

		protected Border wrappedBorder;

		public PopupBorderWrapper(Border wrappedBorder) {
			super();
			this.wrappedBorder = wrappedBorder;
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// Passes a fresh Insets, so the two-argument version fills that object rather than one
			// owned by the wrapped border.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			Insets dummy;
			Insets brdi;
			// With no wrapped border all insets are zero; a supplied Insets object is reused and
			// cleared.
			if (wrappedBorder == null) {
				if (insets == null)
					dummy = new Insets(0, 0, 0, 0);
				else
					dummy = insets;

				dummy.right = 0;
				dummy.bottom = 0;
				dummy.left = 0;
				dummy.top = 0;
				return dummy;
			} else {
				// When no Insets is supplied, the object returned by the wrapped border is itself
				// adjusted and returned.
				brdi = this.wrappedBorder.getBorderInsets(c);
				if (insets == null)
					dummy = brdi;
				else
					dummy = insets;
				dummy.top = brdi.top;
				dummy.left = brdi.left;
				dummy.bottom = brdi.bottom;
				dummy.right = brdi.right;
			}


			// menus laid out by the Cezanne layout that hold only menu items and separators get no side insets
			boolean recalculate = false;
			if (c instanceof JPopupMenu) {
				JPopupMenu menu = (JPopupMenu) c;
				if (menu.getLayout() instanceof CezannePopupMenuLayout) {
					recalculate = true;
					Component[] cmps = menu.getComponents();
					// A menu with no components keeps recalculate true, so an empty menu is
					// adjusted as well.
					for (Component component : cmps) {
						if (!(component instanceof MenuElement)
								&& !(component instanceof JSeparator)) {
							recalculate = false;
							break;
						}
					}
				}
			}

			if (recalculate) {
				dummy.left = 0;
				dummy.right = 0;
				// Example: wrapped insets of top 1, left 1, bottom 1, right 1 come out as top 1,
				// left 0, bottom -1, right 0, so the bottom inset can go negative.
				dummy.bottom -= 2;
			}

			return dummy;
		}

		@Override
		public boolean isBorderOpaque() {
			// Always reports non-opaque, whatever the wrapped border reports.
			return false;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (wrappedBorder != null)
				wrappedBorder.paintBorder(c, g, x, y, width, height);
		}

	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent x) {
		// Swing calls this per component; each call returns a new UI object.
		return new PopupMenuBorderUI();
	}

	@Override
	public void installStyle(CezanneContext<JPopupMenu> cezanneContext, boolean skipDefaultSettings) {
		super.installStyle(cezanneContext, skipDefaultSettings);
		JPopupMenu menu = getJComponent();

		Border brd = menu.getBorder();
		// Wraps a null or look-and-feel border; a non-UIResource border set by the application
		// stays, and an existing wrapper is not wrapped again.
		if (brd == null || ((brd instanceof UIResource) && !(brd instanceof PopupBorderWrapper))) {
			brd = new PopupBorderWrapper(brd);
			menu.setBorder(brd);
		}
	}

}
