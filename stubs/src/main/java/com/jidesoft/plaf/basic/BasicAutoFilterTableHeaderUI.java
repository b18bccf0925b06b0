/*
 * Stand-in for com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUI (commercial JIDE Grids, served by no
 * registry here); the project only uses what it inherits from BasicTableHeaderUI, so it has no members
 * of its own.
 */
package com.jidesoft.plaf.basic;

import javax.swing.plaf.basic.BasicTableHeaderUI;

public class BasicAutoFilterTableHeaderUI extends BasicTableHeaderUI {
}
