package de.gardarix.cezanne.swing.combobox;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A replacement for the default ComboBox renderer.
 *
 */
@CodeGroup("cezanne-core")
public class ComboBoxRenderer extends BasicComboBoxRenderer.UIResource {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc}
     * <p>
     * Sets the component orientation of this renderer before the component is configured.
     */
    @Override
    public Component getListCellRendererComponent(
            final JList list, final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        setComponentOrientation(list.getComponentOrientation());
        return super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
    }
}
