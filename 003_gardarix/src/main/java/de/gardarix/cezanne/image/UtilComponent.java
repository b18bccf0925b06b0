/*
 * An AWT Component that holds only a reference to its owning CezanneImageUtil, fixed at
 * construction.
 */
package de.gardarix.cezanne.image;

import java.awt.Component;

class UtilComponent extends Component {

    private static final long serialVersionUID = 1L;
    final CezanneImageUtil owner;

    UtilComponent(CezanneImageUtil owner) {
        this.owner = owner;
    }

}
