/*
 * Builds a horizontal tool bar that cannot be floated, with one toggle button for each element of
 * the view's list model, skipping panels that report themselves as not selectable. Every button's
 * model is tied to the view's selection model, so the tool bar and the selection stay in step.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.adapter.ToggleButtonAdapter;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;

/**
 * Builds the tool bar of the main window: one toggle button per view, the
 * selected button showing the selected view.
 */
public class IconBookToolBar {

	private IconBookToolBar() {
	}

	public static JComponent create(final IconBookView view) {
		final LookAndFeelToolBar toolBar = new LookAndFeelToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		final ButtonGroup group = new ButtonGroup();
		final ListModel views = view.getListModel();
		for (int i = 0; i < views.getSize(); i++) {
			final Object panel = views.getElementAt(i);
			// Elements that are not AbstractIconBookPanel instances are never skipped, and they
			// get a button without text.
			if (panel instanceof AbstractIconBookPanel && !((AbstractIconBookPanel) panel).isSelectable()) {
				continue;
			}
			final JToggleButton button = new JToggleButton();
			if (panel instanceof AbstractIconBookPanel) {
				button.setText(((AbstractIconBookPanel) panel).getTitle());
			}
			button.setFocusable(false);
			// The adapter shows the button as selected while the selection value equals this
			// panel, and pressing the button sets the value to the panel.
			button.setModel(new ToggleButtonAdapter(view.getSelectionModel(), panel, null));
			group.add(button);
			toolBar.add(button);
		}
		return toolBar;
	}
}
