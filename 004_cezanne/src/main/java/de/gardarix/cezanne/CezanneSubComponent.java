package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that a component shows inside itself for a bound action, such as the action buttons of a text field.
 * Its name selects its style.
 */
@CodeGroup("cezanne-core")
public class CezanneSubComponent extends JButton {
	private static final long serialVersionUID = 1L;

	public CezanneSubComponent(String name, Action action) {
		super(action);
		setName(name);
		// The button is not focusable, so clicking it leaves the focus in the component that shows
		// it.
		setFocusable(false);
		setRequestFocusEnabled(false);
		// The text is hidden only when the action gives an icon, so the button never ends up
		// empty.
		if (getIcon() != null) {
			setHideActionText(true);
		}
	}
}
