package de.gardarix.cezanne.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * Edits the boolean cells of a table with a centered check box.
 */
public class BooleanEditor extends DefaultCellEditor implements UIResource {

    private static final long serialVersionUID = 1L;

    public BooleanEditor() {
        // The check box becomes the editor component. It is centered to line up with
        // BooleanRenderer's check box.
        super(new JCheckBox());
        JCheckBox checkBox = (JCheckBox) getComponent();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
