package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

/**
 * {@link Double} && {@link String} adapter for {@link JFormattedTextField}s.
 * 
 */
@CodeGroup("cezanne-devtools")
public class FormattedTextFieldAdapter<T> extends ValueHolder<T> implements Binding, PropertyChangeListener {

	// ========= FIELDS

	/**
	 * {@link JFormattedTextField} instance.
	 */
	protected JFormattedTextField field;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link JFormattedTextField} instance.
	 * 
	 * @param field
	 *            {@link JFormattedTextField} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public FormattedTextFieldAdapter(JFormattedTextField field) {
		super();
		this.field = field;
		this.field.addPropertyChangeListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (field != null) {
			field.removePropertyChangeListener(this);
		}
	}

	// ========= EVENT HANDLING

	/**
	 * If not {@link #updating}: push changes in the watched property to the holder.
	 * 
	 * @param event
	 *            model-wide event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!updating && (event.getSource() == field)) {
			String propertyName = event.getPropertyName();
			if ((propertyName == null) || propertyName.equals(watchedProperty)) {
				syncFromModel();
			}
		}
	}

	private static final String watchedProperty;

	// decode the XOR-obfuscated property name
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		watchedProperty = new String(chars).intern();
	}

	protected void syncFromModel() {
		Object obj = field.getValue();
		if (obj instanceof Number) {
			// be sure to always return a double
			obj = ((Number) obj).doubleValue();
		}
		super.setValue((T) obj);
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(T o) {
		try {
			updating = true;
			field.setValue(o);
		} finally {
			updating = false;
		}
		super.setValue(o);
	}

}
