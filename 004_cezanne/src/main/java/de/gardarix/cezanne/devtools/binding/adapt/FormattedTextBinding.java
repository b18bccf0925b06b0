/*
 * Keeps a value holder and a JFormattedTextField in step both ways. Changes to the field's
 * properties refresh the held value, and setValue writes into the field before storing the value.
 * The updating flag stops the field's own change event from echoing back during that write.
 */
package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

@CodeGroup("cezanne-devtools")
public class FormattedTextBinding<T> extends ValueHolder<T> implements Binding, PropertyChangeListener {
	
	protected JFormattedTextField textField;
	
	protected boolean updating;
	
	private static final String valuePropertyName = decode("");
	
	@PrivateAPI
	@SuppressWarnings("unchecked")
	public FormattedTextBinding(JFormattedTextField textField) {
		this.textField = textField;
		textField.addPropertyChangeListener(this);
		refreshValue();
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void release() {
		if(textField != null) {
			textField.removePropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(!updating && event.getSource() == textField) {
			String property = event.getPropertyName();
			// A null property name means several properties may have changed, so that case
			// refreshes too.
			if (property == null || property.equals(valuePropertyName)) {
				refreshValue();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void refreshValue() {
		Object value = textField.getValue();
		if(value instanceof Number) {
			// Every Number, whether Integer, Long or Float, is stored as a Double.
			value = ((Number) value).doubleValue();
		}
		super.setValue((T) value);
	}
	
	@Override
	public void setValue(T value) {
		// Clearing the flag in finally means a throwing textField.setValue cannot leave the
		// binding ignoring later edits.
		try {
			updating = true;
			textField.setValue(value);
		} finally {
			updating = false;
		}
		// The value is stored as passed, without the Double conversion that refreshValue applies.
		super.setValue(value);
	}
	
}
