/*
 * Wraps a CommandAction in a JButton. The superclass is expected to call createComponent and then
 * afterCreate, which registers this binding as the button's action listener. syncState then copies
 * the action's command text, icon, and description plus accelerator into the button: each piece is
 * copied when its property name arrives, and all of them are copied when the name is null.
 */
package de.gardarix;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Binds an action around a JButton.
 *  
 */
public class ButtonBinding extends BoundComponent {
	
	/**
	 * Whether the button has text
	 */
	private boolean textEnabled = true;
	
	public ButtonBinding(CommandAction action) {
		super(action);
	}
	
	@Override
	protected Component createComponent() {
		return new JButton();
	}
	
	@Override
	protected void afterCreate() {
		super.afterCreate();
		// Runs after super.afterCreate so the component already exists; getButton casts whatever
		// createComponent returned, so an override of createComponent must still return an
		// AbstractButton.
		getButton().addActionListener(this);
	}

	protected AbstractButton getButton() {
		return (AbstractButton)getComponent();
	}
	
	@Override
	protected void syncState(String propertyName) {
		super.syncState(propertyName);
		
		CommandAction action = getAction();
		AbstractButton button = getButton();
		
		// Update text
		if (propertyName == null
			|| propertyName.equals(strings[2]))
		{
			// With textEnabled false the label is blanked, so only the icon remains.
			button.setText(textEnabled ? action.getActionCommand() : ""); //$NON-NLS-1$
		}
		
		// Update icon
		if (propertyName == null
			|| propertyName.equals(strings[3]))
		{
			button.setIcon(action.getIcon());
		}
		
		// Update tooltip / accelerator
		if (propertyName == null
			|| propertyName.equals(strings[4]))
		{
			updateTooltip();
		}
		
		if (propertyName != null
			&& propertyName.equals(strings[1]))
		{
		}
	}
	
	private void updateTooltip() {
		CommandAction action = getAction();
		AbstractButton button = getButton();
		
		// The tooltip is the action's description, with the accelerator's key text appended after
		// a separator when a key stroke is set.
		String s = action.getDescription();
		if (action.getAccelerator() != null)
			s += strings[0] + SwingUtils.keyStrokeToString(action.getAccelerator()) + ""; //$NON-NLS-1$
		button.setToolTipText(s);
	}
	
	private static final String[] strings = {
		decode("")
		, decode("")
		, decode("")
		, decode("")
		, decode("")
		};

	/** Reverses the XOR encoding of a stored string. */
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so the
		// same routine both encodes and decodes; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 4; break;
				case 1: key = 103; break;
				case 2: key = 112; break;
				case 3: key = 63; break;
				default: key = 94; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
