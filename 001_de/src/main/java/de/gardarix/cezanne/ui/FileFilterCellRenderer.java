package de.gardarix.cezanne.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

/**
 * A list cell renderer showing the description of file filters.
 */
public class FileFilterCellRenderer extends ListCellLabel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public FileFilterCellRenderer() {
		super(true);
	}


	/**
	 * This method is needed by the ListCellRenderer interface.
	 * 
	 * @param list The ListControl to render.
	 * @param value The list entry to render.
	 * @param index The index of the list entry.
	 * @param isSelected Indicator showing whether the entry is selected.
	 * @param cellHasFocus Indicator showing whether the entry has the input focus.
	 * @return JLabel to be painted.
	 * @see ListCellRenderer
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if (value != null && value instanceof FileFilter) {
			setText(((FileFilter)value).getDescription());
		}
		
		return this;
	}
}
