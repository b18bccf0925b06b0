/*
 * Stand-in for com.jidesoft.pane.OutlookTabbedPane (commercial JIDE Components, served by no registry
 * here); it has only the members the project uses: the tabbed pane itself and its button class.
 */
package com.jidesoft.pane;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;

public class OutlookTabbedPane extends JideTabbedPane {

	public class OutlookButton extends JideButton {
	}
}
