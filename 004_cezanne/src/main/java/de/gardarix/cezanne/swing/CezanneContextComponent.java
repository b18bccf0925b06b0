package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A UI delegate of a text component that paints through its Cezanne context and adjusts its caret.
 *
 * @param <T> The type of the component.
 */
@CodeGroup("cezanne-core")
public interface CezanneContextComponent<T extends JComponent> extends CaretAdjustingUI<T> {

	/**
	 * Returns the color for hint text of the component of the context: the <code>inactiveForeground</code> of
	 * its UI class in the UI defaults, or <code>null</code>.
	 */
	static Color getColor(CezanneContext<?> context) {
		JComponent component = context.getComponent();
		// A context without a component yields no color.
		if (component == null) {
			return null;
		}
		String uiClassId = component.getUIClassID();
		// Strips a trailing "UI": "TextFieldUI" gives the key "TextField.inactiveForeground".
		if (uiClassId.endsWith("UI")) {
			uiClassId = uiClassId.substring(0, uiClassId.length() - 2);
		}
		return UIManager.getColor(uiClassId + ".inactiveForeground");
	}
}
