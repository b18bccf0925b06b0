/*
 * Implements the tree styling hooks of CezanneComboBoxStyler with empty bodies, so render and edit
 * components passed to it are left exactly as they are.
 */
package de.gardarix.cezanne.swing.tree;

import de.gardarix.cezanne.CezanneComboBoxStyler;
import de.gardarix.cezanne.swing.CezanneTreeUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTreeService implements CezanneComboBoxStyler {

    private static final long serialVersionUID = 1L;

    @PrivateAPI
    public void styleRenderComponent(CezanneTreeUI ui, Component renderComponent, int rowIndex) {

    }

    @PrivateAPI
    public void styleEditComponent(CezanneTreeUI ui, Component editComponent) {

    }
}
