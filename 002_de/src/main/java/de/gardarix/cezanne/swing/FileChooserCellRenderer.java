/*
 * Renders file entries for a CezanneFileChooserUI, using the chooser's display name and icon for
 * each file. The icon is shifted right in proportion to the file's depth in the UI's directory
 * model. A single IndentedIcon instance is reused for every cell, so its icon and indent are
 * overwritten on each call and describe only the most recently rendered cell.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * <code>FileChooserCellRenderer</code> renders file entries whose icons
 * are indented in horizontal direction by their depth.
 */
@CodeGroup("cezanne-core")
public class FileChooserCellRenderer
		extends CezanneComboBoxRenderer {
	private static final long serialVersionUID = 1L;
	
	protected CezanneFileChooserUI ui;

	public FileChooserCellRenderer( CezanneFileChooserUI ui) {
		super( true);
		this.ui = ui;
	}
	
	@Override
	public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		super.getListCellRendererComponent(
				list, value, index, isSelected, cellHasFocus);
		// A null value clears the text and returns before the shared indented icon is touched or
		// set.
		if ( value == null) {
			setText( "");
			return this;
		}
		File file = (File)value;
		JFileChooser fc = ui.getJComponent();
		setText( fc.getName(file));
		Icon icon = fc.getIcon( file);
		indentedIcon.icon = icon;
		// The depth is looked up by the list index, so the index must address a row of the
		// directory model. For example, depth 2 becomes an indent of 2, which paintIcon turns into
		// 20 pixels.
		indentedIcon.indent = ui.getDirectoryModel().getDepth( index);
		setIcon( indentedIcon);
		return this;
	}
	
	protected IndentedIcon indentedIcon = new IndentedIcon();
	
	/**
	 * <code>IndentedIcon</code> implements a simple wrapper for <code>Icon</code>  
	 * by given indentation in horizontal direction.
	 */
	protected static class IndentedIcon 
			implements Icon {
		public Icon icon;
		public int indent;
				
		public IndentedIcon() {
			icon = null;
			indent = 0;
		}
		
		@Override
		public void paintIcon( Component c, Graphics g, int x, int y) {
			if ( icon != null) {
				// In left-to-right layout the image moves 10 pixels right per indent level. For
				// example, indent 3 draws a 16-pixel icon at x + 30. In right-to-left layout it is
				// drawn at x, while getIconWidth still reserves the extra width.
				if ( c.getComponentOrientation().isLeftToRight()) {
					icon.paintIcon( c, g, x + indent * 10, y);
				} else {
					icon.paintIcon( c, g, x, y);
				}
			}
		}
		
		@Override
		public int getIconWidth() {
			// The width includes the indent even without an icon: a null icon with indent 2 still
			// reports 20 pixels, and indent 3 over a 16-pixel icon reports 46.
			return ( icon == null ? 0  : icon.getIconWidth()) + indent * 10;
		}
		
		@Override
		public int getIconHeight() {
			return ( icon == null ? 0 : icon.getIconHeight());
		}
	}
}
