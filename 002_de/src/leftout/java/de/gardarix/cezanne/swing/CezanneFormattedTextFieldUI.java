/*
 * Supplies the look-and-feel delegate for formatted text fields by reusing the text field UI it
 * extends unchanged, adding only the formatted-field properties interface and a reflective
 * factory.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesFormattedTextField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne-compatible UI for formatted text fields.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneFormattedTextFieldUI extends CezanneTextFieldUI implements
    CezannePropertiesFormattedTextField
{
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent p_c)
	{
		return new CezanneFormattedTextFieldUI();
	}
}
