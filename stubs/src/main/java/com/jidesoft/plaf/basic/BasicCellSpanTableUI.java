/*
 * Stand-in for com.jidesoft.plaf.basic.BasicCellSpanTableUI (commercial JIDE Grids, served by no registry
 * here); the project only uses what it inherits from BasicTableUI, so it has no members of its own.
 */
package com.jidesoft.plaf.basic;

import javax.swing.plaf.basic.BasicTableUI;

public class BasicCellSpanTableUI extends BasicTableUI {
}
