/*
 * Renders list cells as left-aligned labels that show a LocalizedItem's name, keeping the default
 * renderer's colors and border; any other value shows the placeholder text.
 */
package de.gardarix.iconbook.view;

import de.gardarix.iconbook.model.LocalizedItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class ItemCellRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = 1;

    private static final String placeholder = "";

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value,
                index, isSelected, cellHasFocus);

        if (value instanceof LocalizedItem) {
            label.setText(((LocalizedItem) value).getName());

            // When the shared PresentationModel.abort flag is set, even a LocalizedItem shows the
            // placeholder.
            if (PresentationModel.abort) {
                label.setText(placeholder);
            }
        } else {
            label.setText(placeholder);
        }

        // Alignment is set on every call because DefaultListCellRenderer hands back the same label
        // for every cell.
        label.setHorizontalAlignment(SwingConstants.LEFT);

        return label;
    }
}
