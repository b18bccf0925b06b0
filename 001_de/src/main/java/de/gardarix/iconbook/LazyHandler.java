package de.gardarix.iconbook;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer of the alignment options of the icon selection; it hands the
 * rendering to a delegate, which it creates when none is given.
 */
public class LazyHandler implements ListCellRenderer {

	final IconSelectionPanel panel;
	/**
	 * Not final: the renderer creates it on first use when it is given as null.
	 */
	protected ListCellRenderer delegate;

	LazyHandler(IconSelectionPanel panel, ListCellRenderer delegate) {
		this.panel = panel;
		this.delegate = delegate;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Created on first render rather than in the constructor, so a null delegate is allowed.
		if (delegate == null)
			delegate = new DefaultListCellRenderer();
		return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
