package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.SwingUtilities;

import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

/**
 * Helpers of the Cezanne delegates for the InfoNode tabbed panels.
 */
@CodeGroup("cezanne-infonode")
public final class InfoNodeUtil {

	private InfoNodeUtil() {
	}

	/**
	 * @return The titled tab the component is or lies in, or <code>null</code>.
	 */
	public static TitledTab findTitledTab(Component c) {
		if (c instanceof TitledTab) {
			return (TitledTab) c;
		}
		// A null component gives null.
		return c == null ? null : (TitledTab) SwingUtilities.getAncestorOfClass(TitledTab.class, c);
	}

	/**
	 * @return The Cezanne state bits of the tab the component belongs to: selected, rollover (highlighted), disabled.
	 */
	public static int regionStateOf(Component c) {
		TitledTab tab = findTitledTab(c);
		if (tab == null) {
			// Outside a tab only the component's own enabled flag counts; a null component gives
			// 0.
			return c != null && !c.isEnabled() ? CezanneState.DISABLED : 0;
		}
		int state = 0;
		if (tab.isSelected()) {
			state |= CezanneState.SELECTED;
		}
		// A highlighted tab counts as rollover.
		if (tab.isHighlighted()) {
			state |= CezanneState.ROLLOVER;
		}
		if (!tab.isEnabled()) {
			state |= CezanneState.DISABLED;
		}
		return state;
	}

	/**
	 * @return Whether the component is a tabbed panel that the look and feel styles.
	 */
	public static boolean isStyled(Component c) {
		// Only tabbed panels themselves count, not the components inside them.
		return c instanceof TabbedPanel;
	}

	/**
	 * @return The Cezanne direction of an InfoNode direction (the side of the tab area).
	 */
	public static CezanneDirection toCezanneDirection(Direction direction) {
		if (direction == Direction.DOWN) {
			return CezanneDirection.SOUTH;
		}
		if (direction == Direction.LEFT) {
			return CezanneDirection.WEST;
		}
		if (direction == Direction.RIGHT) {
			return CezanneDirection.EAST;
		}
		// UP and any other value, null included, map to NORTH.
		return CezanneDirection.NORTH;
	}

}
