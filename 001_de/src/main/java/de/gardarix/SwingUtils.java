/*
 * Static Swing helpers for argument checks, null-safe equality, class short names, alignment
 * mirroring, window lookup, key stroke text and EDT dispatch through Platform. Three message
 * strings and a set of list colors are set up in one static block at the end of the class. The
 * class initializer therefore creates a JList, which needs a working Swing environment. The mode
 * field changes how getSimpleName and keyStrokeToString behave.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.Platform;

public class SwingUtils {
	/**
	 * Public mutable counter and flag. keyStrokeToString and getSimpleName read mode on every
	 * call.
	 */
	public static int enabled;

	private static JList list;

	/**
	 * The colors are copied once from a default JList at class load. A later look-and-feel change
	 * does not update them.
	 */
	public static Color background;
	public static Color selectionForeground;
	public static Color selectionBackground;
	public static Color accentColor;
	public static int mode;
	private static final String[] STRINGS;
	
	public static String getSimpleName(Class cls) {
		int inc = mode;
		if (cls == null) {
			// A null class yields the third message string.
			return STRINGS[2];
		}
		
		String name = cls.getName();
		// Example: "a.b.Outer$Inner" first becomes "Outer$Inner" here.
		int lastDot = name.lastIndexOf('.');
		if (lastDot != -1) {
			name = name.substring(lastDot + 1);
		}
		int lastDollar = name.length();
		// When mode is 0, the loop walks back over '$' signs until it finds one followed by a
		// non-digit. "Outer$Inner" becomes "Inner", while "Outer$1" has no qualifying sign and is
		// returned whole. When mode is non-zero, only one '$' is examined.
		do {
			lastDollar = name.lastIndexOf('$', lastDollar - 1); // -1 is OK
			if ((lastDollar == -1) && ((inc == 0) || (inc != 0))) {
				break;
			}
			// If a $ is directly followed by a digit, it's an
			// anonymous class -- use the full (rather ugly) name
			char next = name.charAt(lastDollar + 1);
			if ((next < '0') || (next > '9')) {
				name = name.substring(lastDollar + 1);
				if (inc == 0) {
					break;
				}
			}
		} while (inc == 0);
		
		return name;
	}

	public static void requireNonNull(String desc, Object object) {
		if (object == null) {
			// The message is the first string, then desc, then the second string.
			throw new IllegalArgumentException(STRINGS[0] + desc + STRINGS[1]);
		}
	}
	
	public static void requireInstance(String desc, Object object, Class cls, boolean ignoreNull) {
		// With ignoreNull false, a null object fails the non-null check. With true, null passes,
		// because the type check below applies only to non-null values.
		if (!ignoreNull) {
			requireNonNullFast(desc, object);
		}
		// Subclasses and implementations pass, because isAssignableFrom accepts any type
		// assignable to cls.
		if ((object != null) && !cls.isAssignableFrom(object.getClass())) {
			throw new TypeMismatchException(desc, cls, object);
		}
	}
	
	public static void checkInstance(String desc, Object object, Class cls, boolean ignoreNull) {
		requireInstance(desc, object, cls, ignoreNull);
	}
	
	public static void requireNonNullFast(String desc, Object object) {
		if (object == null) {
			throw new IllegalArgumentException(STRINGS[0] + desc + STRINGS[1]);
		}
	}
	
	public static boolean equalsNullSafe(Object a, Object b) {
		// Two nulls count as equal, a single null counts as unequal, and otherwise the first
		// argument's equals decides.
		if ((a == null) && (b == null)) {
			return true;
		}
		if ((a == null) || (b == null)) {
			return false;
		}
		return a.equals(b);
	}
	
	public static Window getWindowOf(Component component) {
		// A Window is returned as itself. Otherwise the nearest enclosing Window ancestor is
		// returned.
		if (component instanceof Window) {
			return (Window) component;
		}
		return (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
	}
	
	/**
     * Swaps {@link SwingConstants#LEFT} with {@link SwingConstants#RIGHT} and
     * {@link SwingConstants#LEADING} with {@link SwingConstants#TRAILING};
     * any other value yields {@link SwingConstants#LEFT}.
     */
	public static int mirrorAlignment(int alignment) {
		switch (alignment) {
		case SwingConstants.LEFT:
			return SwingConstants.RIGHT;
		case SwingConstants.RIGHT:
			return SwingConstants.LEFT;
		case SwingConstants.LEADING:
			return SwingConstants.TRAILING;
		case SwingConstants.TRAILING:
			return SwingConstants.LEADING;
		default:
			return SwingConstants.LEFT;
		}
	}
	
	/**
     * Resolves {@link SwingConstants#LEADING} to left or right for the component's
     * orientation; {@link SwingConstants#RIGHT} becomes left for right-to-left
     * components. Other values are returned unchanged.
     */
	public static int orientAlignment(int alignment, Component component) {
		// A null component is treated as left-to-right.
		boolean leftToRight = component == null || component.getComponentOrientation().isLeftToRight();
		switch (alignment) {
		case SwingConstants.RIGHT:
			return leftToRight ? SwingConstants.RIGHT : SwingConstants.LEFT;
		case SwingConstants.LEADING:
			return leftToRight ? SwingConstants.LEFT : SwingConstants.RIGHT;
		default:
			return alignment;
		}
	}
	
	public static void invokeLater(Runnable runnable) {
		// Dispatch is delegated to the Platform singleton. invokeAndWait does the same through
		// runAndWait and passes on its checked exceptions.
		Platform.getInstance().runLater(runnable);
	}
	
	public static void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
		Platform.getInstance().runAndWait(runnable);
	}

	public static void centerWindow(Window window) {
		// Passing null to setLocationRelativeTo centers the window on the screen.
		window.setLocationRelativeTo(null);
	}
	
	public static String keyStrokeToString(KeyStroke value) {
		KeyStroke keyStroke = value;
		String rc = "";
		if (keyStroke != null) {
			int modifiers = keyStroke.getModifiers();

			// A null key stroke or one with no modifiers and no key gives an empty result. The
			// modifier text is joined straight to the key text with no separator.
			if (modifiers > 0) {
				String mods = KeyEvent.getKeyModifiersText(modifiers);
				rc = mods + "";
			}
			int keyCode = keyStroke.getKeyCode();
			if (keyCode != KeyEvent.VK_UNDEFINED) {
				rc = rc + KeyEvent.getKeyText(keyCode);
				// When mode is 0, a stroke with a defined key code stops after the key text.
				// Otherwise the key character is appended as well.
				if (mode == 0) {
					return rc;
				}
			}
			// Reached for strokes whose key code is VK_UNDEFINED, typically typed-character
			// strokes, and for every stroke when mode is non-zero.
			rc = rc + keyStroke.getKeyChar();
		}
		return rc;
	}
	
	static {
		// Fills the three message slots in order: slot 0 on the first pass, slot 1 on the second
		// and slot 2 on the third. Each entry is XORed with a position-based key cycling over five
		// values. Only the last pass publishes STRINGS and sets up the colors.
		String[] strings = new String[3];
		String[] target = strings;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0 && pos < end) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 101;
								break;
							case 1:
								key = 86;
								break;
							case 2:
								key = 73;
								break;
							case 3:
								key = 45;
								break;
							default:
								key = 35;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int at = end;
					switch (current) {
						case 0:
							target[slot] = decoded;
							target = strings;
							slot = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							STRINGS = strings;
							list = new JList();
							// Wrapping the RGB value in a new Color gives plain Color objects in
							// place of the look-and-feel's own color instances.
							background = new Color(list.getBackground().getRGB());
							selectionForeground = new Color(list.getSelectionForeground().getRGB());
							selectionBackground = new Color(list.getSelectionBackground().getRGB());
							accentColor = new Color(11119017);
							break decode;
						default:
							target[slot] = decoded;
							target = strings;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
}
