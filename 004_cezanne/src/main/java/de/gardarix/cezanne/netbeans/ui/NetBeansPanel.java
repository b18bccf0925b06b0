package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Marks the UIs of the panels that NetBeans components use.
 */
@CodeGroup("cezanne-netbeans")
public interface NetBeansPanel {
}
