package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

/**
 * Button UI for a {@link CezanneArrowButton}.<br>
 * Provides a style flag for hiding the arrow button while it is disabled.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneArrowButtonUI extends CezanneButtonUI implements CezannePropertiesArrowButton {

	//--- PROPERTY TRIGGERS ------------------------------------------------------------

	/**
	 * Updates the style and repaints, or revalidates, depending on the changed property.
	 * 
	 * @param pce the PropertyChangeEvent of the button
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		super.propertyChange(pce);
		final String propertyName = pce.getPropertyName();

		if (CezanneStrings.equals(strings[0], propertyName)) {
			this.updateStyle();
			this.getJComponent().repaint();

		} else if (CezanneStrings.equals(strings[1], propertyName)) {
			this.revalidateIfNeeded();
		}
		
	}

    /**
     * Revalidates the component if the style hides it while disabled, so that its sizes are re-evaluated.
     */
    protected void revalidateIfNeeded() {
        if(this.isEnabledByStyle()) {
           
        this.getJComponent().revalidate();
        }
    }
    
	//--- UI DELEGATION ----------------------------------------------------------------

	/**
	 * Adds the focus state if the parent of the button has the focus.
	 */
	@Override
	public int getRegionState() {
		int state = super.getRegionState();

		final Container parent = this.getJComponent().getParent();
		if (parent != null && parent.hasFocus()) {
			state |= 8; // focused state flag
		}
		return state;
	}

	/**
	 * Delegates to {@link CezanneArrowButton}.
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		return ((CezanneArrowButton) this.getJComponent()).getDirection();
	}

	/**
	 * Delegates to {@link CezanneArrowButton}.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return ((CezanneArrowButton) this.getJComponent()).getCustomStyleBindingValue();
	}

	//--- LAYOUT INFORMATION ---------------------------------------------------------------------------------------------------

	/**
	 * Returns the preferred size of this ArrowButton, which is its minimum size.<br>
	 * If the button is hidden while disabled, returns <code>(0,0)</code>.
	 * @param c the button component
	 */
	@Override
	public Dimension getPreferredSize(final JComponent c) {
		if (this.isHiddenForDisabled()) return new Dimension(0, 0);
		return this.getMinimumSize(c);
	}

	/**
	 * Returns the maximum size of this ArrowButton, which is the fixed size if set.
	 * @param c1 not used
	 * @return the maximum size of this ArrowButton.<br>
	 *         <code>(0,0)</code> if it is hidden while disabled.
	 */
	@Override
	public Dimension getMaximumSize(final JComponent c1) {

		if (this.isHiddenForDisabled()) {
			return new Dimension(0, 0);
		}
		final Dimension result = FIXED_SIZE.get(this.getContext());
		if (result != null) {
			return new Dimension(result);
		}
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Returns the minimum size of the button.<br>
	 * If the button is hidden while disabled, returns <code>(0,0)</code>.<br>
	 * Otherwise returns the fixed size if set, else the maximum of the minimum size style value and the
	 * preferred size of the superclass.
	 * @param c the button component
	 */
	@Override
	public Dimension getMinimumSize(final JComponent c) {

		if (this.isHiddenForDisabled()) {
			return new Dimension(0, 0);
		}
		final CezanneContext context = this.getContext();

		Dimension fixedSize = FIXED_SIZE.get(context);
		if (fixedSize != null) {
			return new Dimension(fixedSize);
		}

		fixedSize = MINIMUM_SIZE.get(context);

		final Dimension preferredSize = super.getPreferredSize(c);
		if (preferredSize == null) {
			return new Dimension(fixedSize);
		}
		preferredSize.width = Math.max(fixedSize.width, preferredSize.width);
		preferredSize.height = Math.max(fixedSize.height, preferredSize.height);
		return preferredSize;
	}

	/**
	 * Returns a copy of the default size of an arrow button: the fixed size if set, else the minimum size.<br>
	 * Without context, the look and feel's default minimum size is used.
	 * 
	 * @param context the context of the arrow button, may be <code>null</code>
	 */
	public static Dimension getDefaultSize(final CezanneContext<?> context) {
		Dimension fixedSize;

		if (context == null) {
			fixedSize = MINIMUM_SIZE.getDefaultValue(CezanneUtil.getCezanneLookAndFeel(null));
		} else {
			fixedSize = FIXED_SIZE.get(context);
			if (fixedSize == null) {

				fixedSize = MINIMUM_SIZE.get(context);
			}
		}
		if (fixedSize != null) {
			return new Dimension(fixedSize);
		}
		return null;
	}

	/**
	 * @return <code>true</code> if the button is hidden because it is disabled.
	 */
	protected boolean isHiddenForDisabled() {
		if (this.isEnabledByStyle() && !this.getJComponent().isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * @return <code>true</code> if the style hides the button while it is disabled.
	 */
	protected boolean isEnabledByStyle() {
		return HIDE_WHEN_DISABLED.get(this.getContext()).booleanValue();
	}

	//--- STRINGS --------------------------------------------------------------------------------------------------------------

	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] strings;

	static {
		final String[] encoded = {"", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 45;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
