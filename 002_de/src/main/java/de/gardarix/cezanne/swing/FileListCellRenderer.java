/*
 * Renders each File in a list with the name and icon the file chooser gives for it. The chooser is
 * fetched from the given UI each time a cell is rendered. A null value is shown blank, and any
 * other value keeps what the default renderer set.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.plaf.UIResource;

/**
 * Renders the files in the list of a Cezanne file chooser with their names and icons as the chooser
 * gives them.
 */
@CodeGroup("cezanne-core")
public class FileListCellRenderer extends DefaultListCellRenderer implements UIResource {

	private static final long serialVersionUID = 1L;

	protected final CezanneFileChooserUI fileChooserUI;

	public FileListCellRenderer(CezanneFileChooserUI ui) {
		this.fileChooserUI = ui;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The default renderer first sets the colours, the border and a text taken from toString;
		// the File branch then replaces the text and the icon.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof File) {
			File file = (File) value;
			JFileChooser chooser = fileChooserUI.getFileChooser();
			setText(chooser.getName(file));
			setIcon(chooser.getIcon(file));
		} else if (value == null) {
			setText("");
			setIcon(null);
		}
		return this;
	}
}
