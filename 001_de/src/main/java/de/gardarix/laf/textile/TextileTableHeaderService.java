/*
 * Adjusts each table header component passed to onHeaderEvent by making it transparent and giving
 * it the wide border. Labels with null or empty text are left with their current border.
 * Components for which Borders.asJComponent returns null are skipped entirely.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ui.CezanneTableHeaderAdapter;
import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

@UiMarker
public class TextileTableHeaderService
    extends CezanneTableHeaderAdapter
{
    private static final long serialVersionUID = 1L;

    @Override
    public void onHeaderEvent(CezanneTableHeaderUI headerUI, Component c, int index) {
        final JComponent    cx = Borders.asJComponent(c);

        if (cx == null)
            return;

        if (cx.isOpaque())
            cx.setOpaque(false);

        boolean hasText = true;

        if (cx instanceof JLabel) {
            final JLabel    l = (JLabel) cx;

            hasText = ((l.getText() != null) && (l.getText().length() > 0));
        }

        if (hasText)
            Borders.setBorderIfChanged(cx, Borders.wideBorder);
    }
}
