package de.gardarix.cezanne;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The region a style is bound to: a whole component, or a part of a component that has no
 * component of its own (a table header cell, a tab, a split pane child).
 */
public class BindingSettings {
	private static final String[] NAMES = { "", "", "", "", "", "" };

	/**
	 * Each constant is its own instance, so code tells them apart by identity.
	 */
	public static final BindingSettings DEFAULT_SETTINGS = new BindingSettings(NAMES[0], false);
	public static final BindingSettings MENU = new BindingSettings(NAMES[1], false);
	public static final BindingSettings MENU_ITEM = new BindingSettings(NAMES[2], false);
	public static final BindingSettings SPLIT_PANE_CHILD = new BindingSettings(NAMES[3], true);
	public static final BindingSettings TABBED_PANE_TAB = new BindingSettings(NAMES[4], true);
	public static final BindingSettings TABLE_HEADER_CELL = new BindingSettings(NAMES[5], true);

	protected String name;

	/** true for a part of a component, which has no component to install its defaults on */
	protected boolean active;

	public BindingSettings(String name, boolean active) {
		this.name = name;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns the settings a component is bound to: the ones put into its client properties,
	 * else the ones of its kind.
	 */
	public static BindingSettings forComponent(JComponent component) {
		// A null component has no settings.
		if (component == null) {
			return null;
		}
		// The key is the class object itself. A value set there overrides the settings of the
		// component's kind.
		Object o = component.getClientProperty(BindingSettings.class);
		if (o instanceof BindingSettings) {
			return (BindingSettings) o;
		}
		// JMenu extends JMenuItem, so it must be tested first or menus would get the menu item
		// settings.
		if (component instanceof JMenu) {
			return MENU;
		}
		if (component instanceof JMenuItem) {
			return MENU_ITEM;
		}
		return DEFAULT_SETTINGS;
	}

	@Override
	public String toString() {
		return getName();
	}
}
