/*
 * Places the arrow button and the editor inside a combo box for a CezanneComboBoxUI, which
 * supplies both components and the rectangle for the current value. Sizing is left to the
 * container itself. Add and remove notifications are ignored because the children are read from
 * the UI again on each layout pass.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComboBox;

/**
 * A layout manager for combo boxes with custom nested components.
 */
public class CezanneComboBoxLayout implements LayoutManager {

    final CezanneComboBoxUI comboBoxUi;

    public CezanneComboBoxLayout(CezanneComboBoxUI cezanneComboBoxUI) {
        comboBoxUi = cezanneComboBoxUI;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return parent.getPreferredSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return parent.getMinimumSize();
    }

    @Override
    public void layoutContainer(Container parent) {
        // The parent must be a JComboBox; any other container fails on this cast.
        JComboBox cb = (JComboBox) parent;
        if (comboBoxUi.getArrowButton() != null) {
            Rectangle cbBounds = new Rectangle(cb.getSize());
            CezanneUtils.shrinkRectangle(cbBounds, cb.getInsets());
            // The button keeps its preferred width but stretches to the full inner height. For
            // example, if the shrunk bounds start at x 2 with width 116 and the button prefers 18
            // pixels, a left-to-right box places it at x 2 + 116 - 18 = 100.
            int buttonWidth = comboBoxUi.getArrowButton().getPreferredSize().width;
            int buttonHeight = cbBounds.height;

            if (CezanneUtils.isLeftToRight2(cb)) {
                comboBoxUi.getArrowButton().setBounds(cbBounds.x + cbBounds.width - buttonWidth, cbBounds.y, buttonWidth, buttonHeight);
                if (CezanneTabbedPaneUI.guard != 0) {
                    comboBoxUi.getArrowButton().setBounds(cbBounds.x, cbBounds.y, buttonWidth, buttonHeight);
                }
            }
            else {
                // Right-to-left boxes put the button at the inner leading edge, x of the shrunk
                // bounds.
                comboBoxUi.getArrowButton().setBounds(cbBounds.x, cbBounds.y, buttonWidth, buttonHeight);
            }
        }

        if (comboBoxUi.getEditorComponent() != null) {
            // The editor takes whatever rectangle the UI reports for the current value, and this
            // step is skipped when the box has no editor component.
            comboBoxUi.getEditorComponent().setBounds(comboBoxUi.rectangleForCurrentValue());
        }
    }
}
