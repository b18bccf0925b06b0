package de.gardarix;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A binding that puts an icon and a disabled icon on a button, or on the
 * button of a {@link TextFieldWithButton}.
 */
public abstract class IconButtonDecorator implements ComponentBinding, Describable {

	protected abstract Icon getIcon();

	protected abstract Icon getDisabledIcon();

	@Override
	public String describe() {
		// Class name followed directly by the hash code, without a separator.
		return getClass().getName() + hashCode();
	}

	@Override
	public Describable getDescriptor() {
		return this;
	}

	@Override
	public void bind(JComponent component, Object model) {
		AbstractButton button = null;
		// TextFieldWithButton is checked first and the icons go on its button; any other component
		// is left unchanged.
		if (component instanceof TextFieldWithButton) {
			button = ((TextFieldWithButton) component).getButton();
		} else if (component instanceof AbstractButton) {
			button = (AbstractButton) component;
		}
		if (button != null) {
			button.setIcon(getIcon());
			button.setDisabledIcon(getDisabledIcon());
		}
	}
}
