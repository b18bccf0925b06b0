package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ArrowButtonUI;

/**
 * The ui of the arrow button of combo boxes.
 */
public class CezanneComboBoxButtonUI extends ArrowButtonUI {
}
