/*
 * Stand-in for com.jidesoft.combobox.ExComboBox (commercial JIDE Grids, served by no registry here);
 * the project calls no member of its own, it uses it as the JComboBox it is.
 */
package com.jidesoft.combobox;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox<Object> {
}
