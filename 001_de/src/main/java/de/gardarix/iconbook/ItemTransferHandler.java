/*
 * Drag and copy support for lists that turns the selection into one plain string, with an Icon2's
 * name or another value's text on each line.
 */
package de.gardarix.iconbook;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import de.gardarix.iconbook.model.Icon2;

/**
 * Lets the icons selected in a list be dragged or copied as their names, one
 * a line.
 */
class ItemTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	final IconBookApp app;

	ItemTransferHandler(IconBookApp app) {
		this.app = app;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only copying is offered, so a drop never removes icons from the source list.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JList))
			return null;
		List<?> values = ((JList<?>) c).getSelectedValuesList();
		// Returning null starts no transfer, both for components that are not lists and for an
		// empty selection.
		if (values.isEmpty())
			return null;
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (text.length() > 0)
				text.append('\n');
			text.append(value instanceof Icon2 ? ((Icon2) value).getName() : String.valueOf(value));
		}
		return new StringSelection(text.toString());
	}
}
