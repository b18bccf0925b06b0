/*
 * Supplies default answers about a component for the look and feel: region, name, tag,
 * orientation, direction, style binding value, bounds and state. Most getters prefer the CezanneUI
 * when one is given, or its sub-region variant, and fall back to the plain Component. They return
 * null when neither helps, except getState, which returns UNKNOWN. The class holds no mutable
 * state, so the single INSTANCE serves all callers.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * This is the standard CezanneRegionAccessor.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStandardRegionAccessor implements CezanneRegionAccessor
{
	public static final CezanneStandardRegionAccessor INSTANCE;

	/**
	 * Used only by getName: entry 2 is a component name to match, entry 1 a fragment of the
	 * class's simple name, entry 0 the replacement name.
	 */
	private static final String[] lookupStrings;

	static
	{
		final String[] strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		lookupStrings = strings;
		INSTANCE = new CezanneStandardRegionAccessor();
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String encoded)
	{
		// Same XOR scheme by position modulo 5 as the other decoders, with its own five keys;
		// results are interned.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 48;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public CezanneRegion getRegion(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		// A UI with a context wins; otherwise the look and feel's resolver finds the region from
		// the component, and a component that is not a JComponent yields null.
		if ((ui != null) && (ui.getContext() != null))
		{
			return ui.getContext().getRegion();
		}
		if ((laf != null) && (component instanceof JComponent))
		{
			return laf.getRegionResolver().findByComponent((JComponent) component);
		}
		return null;
	}

	@Override
	public String getName(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		String name;
		name = null;
		// A sub-region UI supplies its own name whatever the component. Otherwise the component's
		// name is used, swapped for entry 0 only when it equals entry 2 and the class's simple
		// name contains entry 1.
		if (ui instanceof CezanneSubRegionUI)
		{
			name = ((CezanneSubRegionUI) ui).getSubRegionName();
		}
		else
		{
			if (component != null)
			{
				name = component.getName();
				if (lookupStrings[2].equals(name) && component.getClass().getSimpleName().contains(lookupStrings[1]))
				{
					name = lookupStrings[0];
				}
			}
		}
		return name;
	}

	@Override
	public String getTag(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		// Unlike getName, the sub-region tag is used only when the UI has a context; a sub-region
		// UI without one falls through to the component's client-properties tag.
		if ((ui instanceof CezanneSubRegionUI) && ui.getContext() != null)
		{
			return ((CezanneSubRegionUI) ui).getSubRegionTag();
		}
		if (component instanceof JComponent)
		{
			return CezanneUtil.getClientPropertiesTag((JComponent) component);
		}
		return null;
	}

	@Override
	public CezanneOrientation getOrientation(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		if (component != null)
		{
			// The ui argument is ignored; orientation follows only the component's
			// ComponentOrientation.
			return CezanneOrientation.fromComponentOrientation(component.getComponentOrientation());
		}
		return null;
	}

	@Override
	public CezanneDirection getDirection(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		if (ui != null)
		{
			return ui.getRegionDirection();
		}
		return null;
	}

	@Override
	public String getCustomStyleBindingValue(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		if (ui != null)
		{
			return ui.getCustomStyleBindingValue();
		}
		return null;
	}

	@Override
	public Rectangle getBounds(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		// Non-sub-region bounds always start at 0,0 and take only the size, e.g. a 120×30
		// component gives (0,0,120,30); with a ui, the size comes from the ui's own JComponent
		// rather than the component argument.
		if (ui instanceof CezanneSubRegionUI)
		{
			return ((CezanneSubRegionUI) ui).getSubRegionBounds();
		}
		if (ui != null)
		{
			return new Rectangle(ui.getJComponent().getWidth(), ui.getJComponent().getHeight());
		}
		if (component != null)
		{
			return new Rectangle(component.getWidth(), component.getHeight());
		}
		return null;
	}

	@Override
	public int getState(final CezanneLookAndFeel laf, final Component component, final CezanneUI<?> ui)
	{
		if (ui != null)
		{
			return ui.getRegionState();
		}
		if (component != null)
		{
			// Without a UI, only disabled and focus are detected: a disabled component gets
			// DISABLED alone even when focused, an enabled focus owner gets FOCUSED (8), and an
			// enabled unfocused one gets 0, the ENABLED value.
			int state;
			state = 0;
			if (component.isEnabled())
			{
				if (component.isFocusOwner())
				{
					state |= CezanneState.FOCUSED;
				}
			}
			else
			{
				state |= CezanneState.DISABLED;
			}
			return state;
		}
		// With neither UI nor component, UNKNOWN (0xFFFFFF) is returned rather than 0, so "no
		// information" stays distinct from enabled.
		return CezanneState.UNKNOWN;
	}
}
