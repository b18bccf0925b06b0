/*
 * Panel for an OrderProcessView that takes its maximum and preferred widths from its layout
 * manager but reports 200 pixels as the height for both. Layouts that honour these sizes keep it
 * 200 pixels high.
 */
package de.gardarix.iconbook.view;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** Panel of an OrderProcessView with a fixed height of 200 pixels. */
class OrderProcessPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final OrderProcessView view;

	OrderProcessPanel(OrderProcessView view, LayoutManager layout) {
		super(layout);
		this.view = view;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		size.height = 200;
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.height = 200;
		return size;
	}
}
