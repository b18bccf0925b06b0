/*
 * Stand-in for com.jidesoft.plaf.ExComboBoxUI (commercial JIDE Grids, served by no registry here);
 * the project only implements it, so it declares no members.
 */
package com.jidesoft.plaf;

public interface ExComboBoxUI {
}
