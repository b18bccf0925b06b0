/*
 * Resolves styling data for a component by preferring what its CezanneUI reports and falling back
 * to the plain Swing component, then to look-and-feel data. getTag reuses getRegion, so a region's
 * key can supply a default tag. Several methods compare against a string table filled by the
 * static initializer. INSTANCE is created before that block runs, which works only because the
 * implicit constructor never touches the table.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The standard region accessor that uses the classes {@link CezanneNamedUI} and {@link 
 * CezanneContext}. 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStandardRegionAccessor implements CezanneRegionAccessor  {

	/** Shared instance per {@linkplain ClassLoader}. */
	public static final CezanneStandardRegionAccessor INSTANCE = new CezanneStandardRegionAccessor();

	/**
	 * Four entries, read by getName and getTag.
	 */
	private static final String[] strings;

	/* Decodes the string table. */
	static {
		String[] decoded = new String[4];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		// Each pass stores one value at index and then picks the next index and step: step -1
		// fills slot 0, step 0 slot 1, step 1 slot 2, and step 2 fills slot 3 and publishes the
		// array to strings.
		outer: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int key;
						// The key cycles every five characters by position, so the same character
						// encodes differently at positions 0 and 5.
						switch (pos % 5) {
							case 0:
								key = 12;
								break;
							case 1:
								key = 13;
								break;
							case 2:
								key = 20;
								break;
							case 3:
								key = 28;
								break;
							default:
								key = 22;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (step) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStep = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							nextStep = 2;
							continue outer;
						case 2:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStep = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
	
	/**
	 * This implementation returns the region of the {@link CezanneContext} of the
	 * {@link CezanneUI} or looks it up for the {@link JComponent} in
	 * {@link CezanneLookAndFeel#getRegionStore()}.
	 */
	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		// A UI with a context is authoritative; the region store is consulted only for
		// JComponents, because lookup goes through the component itself.
		if ((ui != null) && (ui.getContext() != null)) {
			return ui.getContext().getRegion();
		}
		if ((laf != null) && (component instanceof JComponent)) {
			return laf.getRegionStore().getRegionFor((JComponent)component);
		}
		return null;
	}

	@Override
	public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		String name = null;
		// A named UI always wins, even when it returns null; the component name is then never
		// consulted.
		if (ui instanceof CezanneNamedUI) {
			name = ((CezanneNamedUI)ui).getRegionName();
		}
		else if (component != null) {
			name = component.getName();
			// The component name is swapped for the table's second entry only when it equals the
			// first entry and the class's simple name contains the third.
			if (strings[0].equals(name)) {
				if (component.getClass().getSimpleName().contains(strings[2])) {
					name = strings[1];
				}
			}
		}
		return name;
	}

	@Override
	public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		String tag = null;

		if (ui instanceof CezanneNamedUI) {
			// Without a context the named UI's tag is skipped and the lookup falls through to
			// client properties.
			if (ui.getContext() != null) {
				tag = ((CezanneNamedUI)ui).getRegionTag();
			}
		}

		if ((tag == null) && component instanceof JComponent) {
			tag = CezanneUtil.getClientPropertiesTag((JComponent)component);
		}

		if (tag == null) {
			CezanneRegion region = getRegion(laf, component, ui);
			if (region != null) {
				// The region's key is its name plus a fixed suffix, so each region can have a
				// default tag in the look-and-feel defaults.
				tag = UIManager.getLookAndFeelDefaults().getString(region.getKey());
			}
		}
		else if (tag == strings[3]) {
			tag = null;
		}
		return tag;
	}

	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		if (component != null) {
			return CezanneOrientation.fromComponentOrientation(component.getComponentOrientation());
		}
		return null;
	}

	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return (ui == null) ? null : ui.getRegionDirection();
	}

	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		return (ui == null) ? null : ui.getCustomStyleBindingValue();
	}

	@Override
	public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		if (ui instanceof CezanneNamedUI) {
			return ((CezanneNamedUI)ui).getRegionBounds();
		}
		if (ui != null) {
			// Bounds sit at the origin with only the size copied, e.g. a 120x30 component gives
			// (0, 0, 120, 30).
			return new Rectangle(ui.getJComponent().getWidth(), ui.getJComponent().getHeight());
		}
		if (component != null) {
			return new Rectangle(component.getWidth(), component.getHeight());
		}
		return null;
	}

	@Override
	public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		if (ui != null) {
			return ui.getRegionState();
		}
		if (component != null) {
			int state = 0;
			// Disabled takes precedence, so a disabled focus owner reports only DISABLED; an
			// enabled, unfocused component yields 0, not UNKNOWN.
			if (!component.isEnabled()) {
				// disabled
				state |= CezanneState.DISABLED;
			}
			else if (component.isFocusOwner()) {
				// focused
				state |= CezanneState.FOCUSED;
			}
			return state;
		}
		return CezanneState.UNKNOWN;
	}

	@Override
	public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
		CezanneContext context = (ui != null) ? ui.getContext() : null;
		// A component without its own UI context may still carry one that CezanneUtil can find.
		if ((context == null) && (component instanceof JComponent)) {
			context = CezanneUtil.getContext((JComponent)component);
		}
		if (context == null) {
			return null;
		}
		CezanneStyle style = context.getStyle();
		if (style == null) {
			return null;
		}
		return style.getName();
	}
}
