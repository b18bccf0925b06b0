package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

/**
 * Combo box editor based on a text field.
 */
public class EditableComboEditor implements ComboBoxEditor, UIResource {
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/** associated text field for textual input */
	protected JTextField textField;
	/** the last non-null item that was set */
	protected Object item;
	
	  // - - - - OBFUSCATED LOOKUP NAMES - - - - 
	
	/** name of the conversion method looked up on the item's class */
	private static final String LOOKUP_METHOD = decode("");
	/** component key of the text field */
	private static final String FIELD_KEY = decode("");
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##               C O N S T R U C T O R S               		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/**
	 * Creates a new instance of {@link EditableComboEditor}
	 */
	public EditableComboEditor() {
		this.textField = new EditorTextField();

		CezanneUtils.setComponentKey(this.textField, FIELD_KEY); 
	}

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                  I N T E R F A C E S                 ##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/**
	 * @inheritDoc
	 */
	@Override
	public Component getEditorComponent() {
		return textField;
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public void setItem(Object anObject) {
		String value = "";
		if(anObject != null) {
			value = anObject.toString();
			this.item = anObject;
			if(ListCellLabel.skipFlag) {
				value = "";
			}
		}
		if(!value.equals(textField.getText())) {
			textField.setText(value);
		}
		if(textField.hasFocus()) {
			textField.selectAll();
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Object getItem() {
		Object value = textField.getText();
		if((item == null) || (item instanceof String)) {
			return value;
		}
		if(value.equals(item.toString())) {
			return item;
		}
		Class<?> valueClazz = item.getClass();
		try {
			value = valueClazz.getMethod(LOOKUP_METHOD, String.class).invoke(item, textField.getText());
		} catch(Exception ex) {
			// keep the plain text if the conversion fails
		}
		return value;
	}

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##               P A C K A G E   S U P P O R T               ##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/**
	 * @inheritDoc
	 */
	@Override
	public void selectAll() {
		textField.selectAll();
		textField.requestFocus();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void addActionListener(ActionListener l) {
		textField.addActionListener(l);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void removeActionListener(ActionListener l) {
		textField.removeActionListener(l);
	}
	
	/** Reverts the character masking of an obfuscated lookup name. */
	private static String decode(final String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 108;
				break;
			default:
				mask = 35;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
