package de.gardarix.iconbook.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.jgoodies.binding.adapter.ComboBoxAdapter;

import de.gardarix.iconbook.IconBookApp;

/**
 * Builds the left part of the main window: the choice of the icon category
 * and the list of the series of the chosen category.
 */
public class LeftPanelBuilder {

	protected final IconBookApp model;

	public LeftPanelBuilder(IconBookApp model) {
		this.model = model;
	}

	public Component create() {
		JPanel panel = new JPanel(new BorderLayout());
		// The combo box lists the categories and writes the chosen one into the category model.
		// The categories must be a ListModel for the cast.
		JComboBox categories = new JComboBox(new ComboBoxAdapter((javax.swing.ListModel) model.getIconCategories(), model.getCategoryModel()));
		panel.add(categories, BorderLayout.NORTH);
		JList series = new JList(model.getSeriesList());
		// At most one series can be chosen at a time.
		series.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.add(new JScrollPane(series), BorderLayout.CENTER);
		return panel;
	}
}
