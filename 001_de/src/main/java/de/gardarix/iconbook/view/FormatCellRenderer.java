/*
 * Renders entries of a format list. The default renderer sets colours and focus first; the text is
 * then replaced by the converter's result or, when there is no converter, by an icon's name and
 * image.
 */
package de.gardarix.iconbook.view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.model.Icon2;

/**
 * Shows an icon of the format list with its image and name, or the text the
 * converter gives for it.
 */
class FormatCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	final SettingsPanel panel;
	final ValueConverter converter;

	FormatCellRenderer(SettingsPanel panel, ValueConverter converter) {
		this.panel = panel;
		this.converter = converter;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (converter != null) {
			// A null converter result shows as the text "null", and this branch sets no image.
			label.setText(String.valueOf(converter.convert(value)));
		} else if (value instanceof Icon2) {
			label.setText(((Icon2) value).getName());
			label.setIcon(((Icon2) value).getIcon());
		}
		return label;
	}
}
