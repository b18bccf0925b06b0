/*
 * Keeps the enabled state of a clear action in step with a text component. It listens to the
 * component's property changes and to the current document's edits, and recomputes the state on
 * each of them. A change of the "document" property moves the document listener to the new
 * document. actionPerformed empties the text only while the action is enabled, and dispose
 * detaches both listeners.
 */
package de.gardarix.cezanne.swing.textcomponent;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The keyboard action that clears a text component. It is enabled while the component is editable and has text.
 */
@CodeGroup("cezanne-core")
public class CezanneKeyboardAction extends AbstractAction implements DocumentListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	protected JTextComponent component;
	protected Document document;

	public CezanneKeyboardAction(JTextComponent component) {
		this.component = component;
		component.addPropertyChangeListener(this);
		setDocument(component.getDocument());
	}

	/**
	 * Detaching from the old document first keeps edits of a replaced document from toggling the
	 * action. Null is accepted on either side, and dispose passes it.
	 */
	protected void setDocument(Document newDocument) {
		if (document != null) {
			document.removeDocumentListener(this);
		}
		document = newDocument;
		if (document != null) {
			document.addDocumentListener(this);
		}
		updateEnabled();
	}

	/**
	 * For an editable, enabled field with an empty document, the length is 0, so the action is
	 * disabled. Typing one character fires insertUpdate and enables it. After dispose, the null
	 * document keeps it disabled.
	 */
	protected void updateEnabled() {
		setEnabled(component != null && component.isEditable() && component.isEnabled()
			&& document != null && document.getLength() > 0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isEnabled()) {
			component.setText("");
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("document".equals(evt.getPropertyName())) {
			setDocument(component.getDocument());
		} else {
			updateEnabled();
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateEnabled();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateEnabled();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/** Removes the listeners from the component. */
	public void dispose() {
		if (component != null) {
			component.removePropertyChangeListener(this);
			setDocument(null);
			component = null;
		}
	}
}
