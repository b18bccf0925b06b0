/*
 * Stand-in for com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane (commercial JIDE Components, served
 * by no registry here); the project only looks for it among a CollapsiblePane's children, so it has no
 * members beyond the constructor that ties it to its pane.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.pane.CollapsiblePane;

import javax.swing.JComponent;

public class BasicCollapsiblePaneTitlePane extends JComponent {

	protected CollapsiblePane _pane;

	public BasicCollapsiblePaneTitlePane(CollapsiblePane pane) {
		_pane = pane;
	}
}
