/*
 * Stand-in for com.jidesoft.tooltip.BalloonTip (commercial JIDE Components, served by no registry
 * here); the project only tests for it with instanceof, so it has no members of its own.
 */
package com.jidesoft.tooltip;

import javax.swing.JToolTip;

public class BalloonTip extends JToolTip {
}
