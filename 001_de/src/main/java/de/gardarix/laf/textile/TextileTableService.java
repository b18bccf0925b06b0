/*
 * Styles table cell components through two hooks, and both make the component opaque. onCellEvent
 * gets the row and column and picks a border by isEvenRow, leaving combo boxes, trees, buttons and
 * panels untouched. It also clears the custom icons of check boxes and radio buttons. onCellUpdate
 * gets no cell position and only restyles text components, giving them a white background and a
 * padded line border.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ui.CezanneTableAdapter;
import de.gardarix.cezanne.ui.CezanneTableUI;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

@UiMarker
public class TextileTableService
    extends CezanneTableAdapter
{
    private static final long serialVersionUID = 1L;

    @Override
    public void onCellEvent(CezanneTableUI tableUI, Component c, int row, int column) {
        final JComponent    cx = Borders.asJComponent(c);

        if (cx == null)
            return;

        if (!cx.isOpaque())
            cx.setOpaque(true);

        // The components excluded here keep their own border and icons. Every other component gets
        // a border that alternates by isEvenRow: for example, an even row gets lineBorderPaddedAlt
        // and an odd row gets tinyPaddingAlt.
        if (!((cx instanceof JComboBox) || (cx instanceof JTree) || (cx instanceof JButton) || (cx instanceof JPanel)))     {
            final boolean       even = tableUI.isEvenRow(row, column);

            Borders.setBorderIfChanged(cx, even ? Borders.lineBorderPaddedAlt : Borders.tinyPaddingAlt);

            if (cx instanceof JCheckBox) {
                final JCheckBox     cb = (JCheckBox) cx;

                // With its icons set to null, a check box falls back to the icons its UI delegate
                // supplies.
                cb.setIcon(null);
                cb.setSelectedIcon(null);
                cb.setDisabledSelectedIcon(null);
            }

            if (cx instanceof JRadioButton) {
                final JRadioButton  rb = (JRadioButton) cx;

                rb.setIcon(null);
                rb.setSelectedIcon(null);
                rb.setDisabledSelectedIcon(null);
            }
        }
    }

    /**
     * Ensure a padded border.
     *
     * This method does not receive any cell information.
     */
    @Override
    public void onCellUpdate(CezanneTableUI tableUI, Component c) {
        final JComponent    cx = Borders.asJComponent(c);

        if (cx == null)
            return;

        if (!cx.isOpaque())
            cx.setOpaque(true);

        // Unlike onCellEvent, this sets the background and border directly on every call rather
        // than through setBorderIfChanged.
        if (cx instanceof JTextComponent) {
            cx.setBackground(Borders.whiteColor);
            cx.setBorder(Borders.lineBorderPaddedSecond);
        }
    }
}
