/*
 * Panel that shows a list model in a JList. The list sits in a scroll pane that fills the centre
 * of a border layout. Subclasses reach the list through the protected field.
 */
package de.gardarix.iconbook.view;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Panel with a scrolling list that can take the focus.
 */
public class ListPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final JList list;

	public ListPanel(ListModel model) {
		super(new BorderLayout());
		list = new JList(model);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public JList getList() {
		return list;
	}
}
