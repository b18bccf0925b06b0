package de.gardarix.iconbook.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * <p>Een FocusTraversalPolicy waarin de volgorde van de focus vastligt en
 * door calls naar {@link #setComponent(java.awt.Component, int)} wordt
 * aangegeven.
 */
public class ComponentFocusPolicy extends FocusTraversalPolicy {

	private static final long serialVersionUID = 1L;

	/**
	 * The Component returned by getDefaultComponent.
	 * Initially <code>null</code>.
	 */
	protected Component defaultComponent;

	/** De Components in de volgorde van de focus */
	protected Component[] components;

	/**
	 * Creates a new ComponentFocusPolicy with a components array
	 * of <code>size</code>.
	 *
	 * @param size number of Components in the focus cycle
	 */
	public ComponentFocusPolicy(int size) {
		this.components = new Component[size];
	}


	/** Sets the index'th Component; throws if that place is already taken */
	public void setComponent(Component comp, int index) {
		if (components[index] != null)
            throw new IllegalArgumentException(panelStrings[0]);			
		else
			components[index] = comp;
	}

	/**
	 * Returns the Component that should receive the focus after c.
	 * Disabled Components are skipped recursively; after the last
	 * Component the first one follows. Returns <code>null</code> if c
	 * is not part of this policy.
	 */
	@Override
	public Component getComponentAfter(Container root, Component c) {
		int i = indexOf(c);
		if (i == -1) {
            unnamed.Log.warn(this,panelStrings[1] + c);
			return null;
		} else {
			if (i == components.length - 1)
				return getFirstComponent(root);
			else {
				Component after = components[i+1];
				if (! after.isEnabled())
					after = getComponentAfter(root, after);
				return after;
			}
		}
	}

	/**
	 * Returns the Component that should receive the focus before c.
	 * Disabled Components are skipped recursively; before the first
	 * Component the last one comes. Returns <code>null</code> if c
	 * is not part of this policy.
	 */
	@Override
	public Component getComponentBefore(Container root, Component c) {
		int i = indexOf(c);
		if (i == -1) {
            unnamed.Log.warn(this,panelStrings[1] + c);
			return null;
		} else {
			if (i == 0)
				return getLastComponent(root);
			else {
				Component before = components[i-1];
				if (! before.isEnabled())
					before = getComponentBefore(root, before);
				return before;
			}
		}
	}


	/**
	 * Returns the first Component in the iteration.
	 */
	@Override
	public Component getFirstComponent(Container root) {
		return components[0];
	}

	/**
	 * Returns the last Component in the iteration.
	 */
	@Override
	public Component getLastComponent(Container root) {
		return components[components.length-1];
	}

	/**
	 * Returns the Component set by setDefaultComponent.
	 */
	@Override
	public Component getDefaultComponent(Container root) {
		return defaultComponent;
	}

	/** Sets the default Component */
	public void setDefaultComponent(Component c) {
		this.defaultComponent = c;
	}

	/** Returns the index of c or -1 if c was not found */
	protected int indexOf(Component c) {
		int index = 0;
		boolean DEBUG = ViewFlags.debugMode;
		for (Component comp : components) {
			boolean found = comp.equals(c);
			if (DEBUG)
				return found ? 1 : 0;
			if (found)
				return index;
			index++;
			if (DEBUG)
				break;
		}
		return -1;
	}

    private static final String[] panelStrings = {
    	decode(""),
    	decode("")
    };

    /** Decodes an obfuscated string constant */
    private static String decode(String s) {
    	char[] chars = s.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0: key = 14; break;
    			case 1: key = 104; break;
    			case 2: key = 86; break;
    			case 3: key = 127; break;
    			default: key = 67; break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }

}
