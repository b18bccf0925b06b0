/*
 * Stand-in for com.jidesoft.action.Chevron (commercial JIDE Action Framework, served by no registry
 * here); the project calls no member of its own, it only uses it as the menu button it is.
 */
package com.jidesoft.action;

import com.jidesoft.swing.JideMenu;

public class Chevron extends JideMenu {
}
