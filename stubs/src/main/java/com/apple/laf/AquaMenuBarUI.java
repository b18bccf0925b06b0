/*
 * Stand-in for com.apple.laf.AquaMenuBarUI (the JDK's macOS menu bar delegate, absent from other
 * JDKs); the project only uses what it inherits from BasicMenuBarUI, so it has no members of its own.
 */
package com.apple.laf;

import javax.swing.plaf.basic.BasicMenuBarUI;

public class AquaMenuBarUI extends BasicMenuBarUI {
}
