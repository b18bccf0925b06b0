package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * {@link String} adapter for {@link JTextField}s.
 */
@CodeGroup("cezanne-devtools")
public class TextFieldAdapter extends ValueHolder<String> implements Binding, ActionListener, FocusListener {

	// ========= FIELDS

	/**
	 * {@link JTextField} instance.
	 */
	protected JTextField field;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link JTextField} instance.
	 * 
	 * @param field
	 *            {@link JTextField} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public TextFieldAdapter(JTextField field) {
		super();
		this.field = field;
		this.field.addActionListener(this);
		this.field.addFocusListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (field != null) {
			field.removeActionListener(this);
			field.removeFocusListener(this);
		}
	}

	// ========= EVENT HANDLING

	/**
	 * If not {@link #updating}: push changes in the model to the holder.
	 * 
	 * @param event
	 *            action event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (!updating) {
			syncFromModel();
		}
	}

	@Override
	public void focusGained(FocusEvent event) {
		// ignore on gain
	}

	@Override
	public void focusLost(FocusEvent event) {
		// react to focus lost
		if (!updating) {
			syncFromModel();
		}
	}

	protected void syncFromModel() {
		super.setValue(field.getText());
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(String s) {
		try {
			updating = true;
			field.setText(s);
		} finally {
			updating = false;
		}
		super.setValue(s);
	}

}
