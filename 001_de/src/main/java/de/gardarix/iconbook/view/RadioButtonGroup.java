/*
 * Shows one radio button for each value of the choices list, rebuilding them all whenever a list
 * data event reaches it. The button whose value equals the first item is the one selected.
 * Pressing a button writes its value into a holder, and the binder connects that holder to a
 * ListSelectionSyncListener.
 */
package de.gardarix.iconbook.view;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.ListDataModel;
import de.gardarix.iconbook.binding.BindingManager2;

/**
 * One radio button per value of a list; the chosen value is put at the head
 * of the item list (see {@link ListSelectionSyncListener}).
 */
public class RadioButtonGroup implements ListDataListener {

	protected final ListModel choices;
	final ListDataModel items;
	/**
	 * Written only by the button actions and observed through the binder.
	 */
	final ValueModel selectionHolder = new ValueHolder();
	protected final JPanel panel;
	protected ButtonGroup group;
	boolean syncing;

	public RadioButtonGroup(ListModel choices, ListDataModel items, JPanel panel, BindingManager2 binder) {
		this.choices = choices;
		this.items = items;
		this.panel = panel;
		// Replaces any layout the panel had before.
		panel.setLayout(new FlowLayout(FlowLayout.LEADING));
		binder.bindValueModel(selectionHolder, new ListSelectionSyncListener(this));
	}

	/** Creates the buttons anew from the values of the list. */
	public void rebuildRadioButtons() {
		// A new group is created with the new buttons, so no old button stays linked to the
		// selection.
		panel.removeAll();
		group = new ButtonGroup();
		// The first item counts as the selection, and an empty item list selects no button.
		Object selected = items.getSize() > 0 ? items.getElementAt(0) : null;
		for (int i = 0; i < choices.getSize(); i++) {
			final Object value = choices.getElementAt(i);
			// The action keeps its own value, so pressing the button writes that exact object.
			JRadioButton button = new JRadioButton(new AbstractAction(String.valueOf(value)) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					selectionHolder.setValue(value);
				}
			});
			// For example, with choices [A, B, C] and items [B, …], only button B is selected.
			button.setSelected(value.equals(selected));
			group.add(button);
			panel.add(button);
		}
		// The panel's children changed, so the layout and painting must be redone.
		panel.revalidate();
		panel.repaint();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		rebuildRadioButtons();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		rebuildRadioButtons();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		rebuildRadioButtons();
	}
}
