package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JScrollPane;

/**
 * Attached UI of JIDE scroll panes: they are painted through a style of their own.
 */
@CodeGroup("cezanne-jide-common")
public class ScrollPaneAttachedUI extends BaseAttachedUI<JScrollPane> {

	/**
	 * The base class keeps the scroll pane this attached UI belongs to.
	 */
	public ScrollPaneAttachedUI(JScrollPane scrollPane) {
		super(scrollPane);
	}
}
