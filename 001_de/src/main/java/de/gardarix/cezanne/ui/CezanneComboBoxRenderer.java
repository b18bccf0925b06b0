/*
 * Renders combo box list cells with the basic Swing renderer, but first copies the list's
 * component orientation so each cell follows the list's left-to-right or right-to-left direction.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class CezanneComboBoxRenderer extends BasicComboBoxRenderer.UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean,
     *      boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        // One renderer instance serves every cell, so the orientation is set again on each call.
        setComponentOrientation(list.getComponentOrientation());
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
