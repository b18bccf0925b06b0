/*
 * An empty component that holds a reference back to the CezannePanel2 that created it.
 */
package de.gardarix.cezanne;

import javax.swing.JComponent;

class HiddenComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    final CezannePanel2 panel;

    HiddenComponent(CezannePanel2 panel) {
        super();
        this.panel = panel;
    }

}
