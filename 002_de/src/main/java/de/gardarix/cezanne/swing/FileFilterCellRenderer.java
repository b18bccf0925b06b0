/*
 * Renders file filter entries by their description. Any value that is not a FileFilter, including
 * null, keeps whatever text the superclass rendering set.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

/**
 * <code>FileFilterCellRenderer</code> renders file filters by their description.
 */
@CodeGroup("cezanne-core")
public class FileFilterCellRenderer
		extends CezanneComboBoxRenderer {
	private static final long serialVersionUID = 1L;
	
	public FileFilterCellRenderer() {
		super( true);
	}
	
	@Override
	public Component getListCellRendererComponent( 
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
		// instanceof is already false for null, so the null check does not change the result.
		if ( value != null && value instanceof FileFilter) {
			setText(((FileFilter)value).getDescription());
		}
		return this;
	}
}
