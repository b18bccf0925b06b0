package de.gardarix.iconbook.view;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;

/**
 * Cell editor with a text field that selects its whole text when it gains the
 * focus or gets a new value.
 */
public class TextFieldEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	final JFormattedTextField textField;

	protected final Action focusAction;

	public TextFieldEditor() {
		// The default editor uses a formatted field with no formatter of its own.
		this(new JFormattedTextField());
	}

	public TextFieldEditor(JFormattedTextField textField) {
		super(textField);
		this.textField = textField;
		focusAction = new FocusEditorAction(this);
		textField.addFocusListener(new FocusSelectionListener(this));
		// Only changes of the committed value reselect the text, not each typed key.
		textField.addPropertyChangeListener("value", new SelectAllOnChangeListener(this));
	}
}
