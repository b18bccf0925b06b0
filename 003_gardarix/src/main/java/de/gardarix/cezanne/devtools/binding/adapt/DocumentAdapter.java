package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * {@link String} adapter for {@link javax.swing.text.Document}s.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DocumentAdapter extends ValueHolder<String> implements Binding, DocumentListener {

	// ========= FIELDS

	/**
	 * {@link Document} instance.
	 */
	protected Document document;

	/**
	 * Flag which is set while setting the value in the model.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise an adapter for an existing {@link Document} instance.
	 * 
	 * @param model
	 *            {@link Document} instance; may not be <code>null</code>
	 */
	@PrivateAPI
	public DocumentAdapter(Document model) {
		super();
		this.document = model;
		this.document.addDocumentListener(this);
		syncFromModel();
	}

	@Override
	public void release() {
		if (document != null) {
			document.removeDocumentListener(this);
		}
	}

	// ========= EVENT HANDLING

	@Override
	public void insertUpdate(DocumentEvent e) {
		syncFromEvent(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		syncFromEvent(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		syncFromEvent(e);
	}

	/**
	 * If not {@link #updating}: push changes in the model to the holder.
	 * 
	 * @param event
	 *            model-wide event
	 */
	protected void syncFromEvent(DocumentEvent event) {
		if (!updating && (event.getDocument() == document)) {
			syncFromModel();
		}
	}

	protected void syncFromModel() {
		try {
			super.setValue(document.getText(0, document.getLength()));
		} catch (BadLocationException e) {
			// ignore
		}
	}

	/**
	 * Push changes in the holder to the model, then propagate.
	 */
	@Override
	public void setValue(String s) {
		try {
			updating = true;
			document.remove(0, document.getLength());
			document.insertString(0, s, null);
		} catch (BadLocationException e) {
			// ignore exceptions thrown when setting values
		} finally {
			updating = false;
		}
		super.setValue(s);
	}

}
