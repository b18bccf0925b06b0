package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Helpers for the NetBeans window system panels.
 */
@CodeGroup("cezanne-netbeans")
public class CezanneCoreNetBeansUtil {

	private CezanneCoreNetBeansUtil() {
	}

	/**
	 * Returns whether the component is a single-line input component that a NetBeans panel layout
	 * stretches vertically, and that should rather be centered vertically at its preferred height.
	 */
	public static boolean needsVerticalCentering(JComponent c) {
		// instanceof also matches subclasses and returns false for null.
		return c instanceof JComboBox || c instanceof JTextField || c instanceof JSpinner;
	}

	/**
	 * Same as {@link #needsVerticalCentering(JComponent)}.
	 */
	public static boolean isVerticallyCentered(JComponent c) {
		// Alias of needsVerticalCentering; both must keep giving the same answer.
		return needsVerticalCentering(c);
	}
}
