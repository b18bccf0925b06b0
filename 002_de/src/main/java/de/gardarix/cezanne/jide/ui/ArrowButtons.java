/*
 * Static helpers that tell which scroll arrow a button is and which way it points inside a
 * JideTabbedPane. The raw position comes from a no-argument method looked up once by reflection on
 * two classes named in a string table. That value is mapped to a slot 0 to 3, which
 * TabbedPaneScrollUI uses to order the buttons. The direction combines the slot with the placement
 * of the nearest JideTabbedPane ancestor and the button's orientation. getArrowStyleName picks a
 * style name from the same slot.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;

@CodeGroup("cezanne-jide-common")
public class ArrowButtons {

	/**
	 * Set after the first lookup attempt whether or not the methods were found, so a failed lookup
	 * is never retried.
	 */
	protected static boolean initialized;
	protected static Method placementMethodPrimary;
	protected static Method placementMethodSecondary;

	private static final String[] strings;

	static {
		// Six slots are filled in order: state -1 fills slot 0, states 0 to 4 then fill slots 1 to
		// 5, and state 4 leaves the loop. Characters are XORed by position modulo 5 as in the
		// other tables.
		String values[] = new String[6];
		int index = 0;

		String s;
		int state;

		s = "";
		state = -1;

		decode: do {
			char chars[] = s.toCharArray();
			int length = chars.length;
			int pos = 0;
			while (pos < length) {
				int ch = chars[pos];
				switch (pos % 5) {
				case 0:
					ch ^= 0x18;
					break;
				case 1:
					ch ^= 0x24;
					break;
				case 2:
					ch ^= 0x66;
					break;
				case 3:
					ch ^= 0x64;
					break;
				default:
					ch ^= 0x7e;
					break;
				}
				chars[pos] = (char) ch;
				pos++;
			}
			values[index] = (new String(chars)).intern();
			switch (state) {
			case 0:
				index = 2;
				s = "";
				state = 1;
				break;

			case 1:
				index = 3;
				s = "";
				state = 2;
				break;

			case 2:
				index = 4;
				s = "";
				state = 3;
				break;

			case 3:
				index = 5;
				s = "";
				state = 4;
				break;

			case 4:
				break decode;

			default:
				index = 1;
				s = "";
				state = 0;
				break;
			}
		} while (true);
		strings = values;
	}

	/**
	 * Returns the arrow slot, or -1 when neither method gave a usable value.
	 */
	public static int getArrowPosition(AbstractButton button) {
		int position = -1;

		// lazy init
		if (!initialized) {
			try {
				// Any Throwable, such as a missing class or method, leaves the field null. Both
				// classes are searched for the same method name, strings[5].
				Class clazz = CezanneClassLoader.getInstance().loadClass(strings[3]);
				placementMethodPrimary = clazz.getMethod(strings[5], new Class[] {});
			} catch (Throwable t) {
				// no primary method
			}
			try {
				Class clazz = CezanneClassLoader.getInstance().loadClass(strings[4]);
				placementMethodSecondary = clazz.getMethod(strings[5], new Class[] {});
			} catch (Throwable t) {
				// no secondary method
			}
			initialized = true;
		}

		// try secondary access first
		if (position == -1 && placementMethodSecondary != null) {
			try {
				position = ((Integer) placementMethodSecondary.invoke(button, new Object[] {}))
						.intValue();
			} catch (Throwable t) {
				// ignored
			}
		}

		// try primary access
		if (position == -1 && placementMethodPrimary != null) {
			try {
				position = ((Integer) placementMethodPrimary.invoke(button, new Object[] {})).intValue();
			} catch (Throwable t) {
				// ignored
			}
		}

		// map the reported value to an arrow index
		switch (position) {
		// Raw 0 gives slot 3, raw 1 or 4 give slot 1, raw 2 or 3 give slot 0, and raw 5 gives slot
		// 2.
		case 0:
			return 3;
		case 1:
		case 4:
			return 1;
		case 2:
		case 3:
			return 0;
		case 5:
			return 2;
		}

		return -1;
	}

	/**
	 * On a TOP or BOTTOM pane, slot 0 points WEST in left-to-right and EAST otherwise, and slot 1
	 * the opposite. On a LEFT or RIGHT pane, or with no pane found, slot 0 points NORTH and slot 1
	 * SOUTH. Other slots return the placement itself, which is null when no JideTabbedPane
	 * ancestor exists.
	 */
	public static CezanneDirection getArrowDirection(AbstractButton button) {
		CezanneDirection dir = findTabPlacement(button);
		boolean horizontal = dir == CezanneDirection.NORTH || dir == CezanneDirection.SOUTH;
		boolean isLeft = CezanneUtil.isLeftToRight(button);
		switch (getArrowPosition(button)) {
		case 0:
			return horizontal ? isLeft ? CezanneDirection.WEST : CezanneDirection.EAST
					: CezanneDirection.NORTH;
		case 1:
			return horizontal ? isLeft ? CezanneDirection.EAST : CezanneDirection.WEST
					: CezanneDirection.SOUTH;
		default:
			return dir;
		}
	}

	protected static CezanneDirection findTabPlacement(AbstractButton btn) {
		// Walks up the parent chain to the first JideTabbedPane. With
		// TabbedPaneScrollUI.loopBreakFlag set, only the direct parent is checked; null means none
		// was found.
		boolean bbreak = TabbedPaneScrollUI.loopBreakFlag;
		for (Component c = btn.getParent(); c != null; c = c.getParent()) {
			if (c instanceof JideTabbedPane)
				return CezanneDirection.fromSwingConstant(((JideTabbedPane) c).getTabPlacement());
			if (bbreak)
				break;
		}
		return null;
	}

	/**
	 * Slots 0 and 1 share one style name, slots 2 and 3 each have their own, and -1 yields null.
	 */
	public static String getArrowStyleName(AbstractButton o) {
		switch (getArrowPosition(o)) {
		case 0:
		case 1:
			return strings[1];
		case 2:
			return strings[0];
		case 3:
			return strings[2];
		default:
			return null;
		}
	}

}
