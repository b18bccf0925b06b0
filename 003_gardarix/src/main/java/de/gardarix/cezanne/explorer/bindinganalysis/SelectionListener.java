/*
 * Forwards every selection change of the candidate table, including intermediate adjusting events,
 * to the panel's applySelectedStyle.
 */
package de.gardarix.cezanne.explorer.bindinganalysis;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final CezanneStyleBindingAnalysisPanel outer;

    SelectionListener(CezanneStyleBindingAnalysisPanel outerArg)
    {
        outer = outerArg;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        outer.applySelectedStyle();
    }
}
