package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.util.OverflowLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.plaf.UIResource;

/**
 * Layouts of menu bars.
 */
@CodeGroup("cezanne-core")
public final class MenuBarLayouts {

	private MenuBarLayouts() {
	}

	/**
	 * Lays the menus of a menu bar out in a row; menus that do not fit move into an overflow menu at the end of the
	 * row.
	 */
	public static class OverflowMenuBarLayout extends OverflowLayout implements UIResource {

		private static final long serialVersionUID = 1L;

		public OverflowMenuBarLayout(CezanneContext<?> context) {
			super(context);
		}

		@Override
		protected OverflowHandle createHandle() {
			// The handle works on the menu bar as a JComponent, so a context whose component is
			// not a JComponent fails here with a ClassCastException.
			return new MenuOverflowHandle((JComponent) context.getComponent());
		}

		@Override
		protected List<OverflowItemHandler> createHandlers() {
			List<OverflowItemHandler> handlers = new ArrayList<OverflowItemHandler>();
			handlers.add(new MenuHolder());
			return handlers;
		}

		/** The menu at the end of the bar that holds the menus that do not fit. */
		protected static class OverflowMenu extends JMenu implements OverflowItem {

			private static final long serialVersionUID = 1L;

			public OverflowMenu() {
				// The label is the » sign, which stands at the end of the bar for the menus that
				// did not fit.
				super("\u00bb");
			}
		}

		protected static class MenuOverflowHandle extends AbstractOverflowHandle {

			public MenuOverflowHandle(JComponent menuBar) {
				super(menuBar);
			}

			@Override
			protected JComponent createButton() {
				return new OverflowMenu();
			}

			@Override
			protected JPopupMenu createPopup() {
				// The cast relies on createButton returning a JMenu. The menu's own popup takes
				// the moved menus, so they open as its submenus.
				return ((JMenu) overflowButton).getPopupMenu();
			}
		}

		/** Moves a menu of the bar into the overflow menu and back. */
		protected static class MenuHolder extends ComponentHolder<Component> {

			protected JPopupMenu popup;

			/**
			 * Used only for accepts and createHandler. Its popup stays null, so removeFrom does
			 * nothing.
			 */
			public MenuHolder() {
			}

			public MenuHolder(Component component, JPopupMenu popup) {
				super(component);
				this.popup = popup;
				// A Swing component has only one parent, so adding it to the popup also takes it
				// out of the menu bar.
				popup.add(component);
			}

			@Override
			public boolean accepts(Component comp) {
				// The overflow menu itself is never accepted, so it never moves into its own
				// popup.
				return comp instanceof JMenu && !(comp instanceof OverflowItem);
			}

			@Override
			public OverflowItemHandler createHandler(Component comp, JPopupMenu popupMenu) {
				return new MenuHolder(comp, popupMenu);
			}

			@Override
			public void removeFrom(JComponent parent) {
				if (popup != null) {
					popup.remove(component);
				}
			}

			@Override
			public void insertAt(JComponent parent, int index) {
				// The index is clamped to 0..count, so an index past the end appends. For example,
				// index 7 with 5 components adds at 5. Adding to the bar also takes the menu out
				// of the popup.
				parent.add(component, Math.max(0, Math.min(index, parent.getComponentCount())));
			}
		}
	}

}
