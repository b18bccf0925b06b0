package de.gardarix.cezanne.devtools.fastj;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A formatted text field for the developer tools that commits its value while it is typed (as soon as the text
 * parses), so that the bound theme value follows at once.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FastJFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * Set while commitEdit runs, so document events caused by the commit rewriting the text
	 * schedule no further commit.
	 */
	protected boolean committing;

	@PrivateAPI
	public FastJFormattedTextField() {
		super();
		init();
	}

	@PrivateAPI
	public FastJFormattedTextField(Format format) {
		super(format);
		init();
	}

	protected void init() {
		setFocusLostBehavior(COMMIT_OR_REVERT);
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				scheduleCommit();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				scheduleCommit();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	protected void scheduleCommit() {
		if (committing) {
			return;
		}
		// Deferred because the document must not change while it notifies its listeners, and
		// commitEdit may rewrite the text.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				commitIfValid();
			}
		});
	}

	protected void commitIfValid() {
		// The focus test limits commits to typing. Text set from elsewhere while the field has no
		// focus is not committed back.
		if (committing || !isEditValid() || !hasFocus()) {
			return;
		}
		committing = true;
		try {
			commitEdit();
		} catch (ParseException e) {
			// the text is not complete yet
		} finally {
			committing = false;
		}
	}

}
