/*
 * Action that asks for keyboard focus on the owning editor's text field; requestFocusInWindow does
 * not move focus across windows.
 */
package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusEditorAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
      // make the text field the focus owner
      owner.textField.requestFocusInWindow();
    }
		
		FocusEditorAction(TextFieldEditor owner) {
	    super();
	    this.owner = owner;
    }

	  final TextFieldEditor owner;

	  private static final long serialVersionUID = 1l;
	}
