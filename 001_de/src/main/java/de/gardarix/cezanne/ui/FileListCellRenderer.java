/*
 * Renders File list items: the superclass sets colors and font, then the name and icon come from
 * the file chooser, and the icon is wrapped with an indent that the UI's indent provider gives for
 * the row index.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * 
 * List cell renderer for list items containing file objects.
 * <br><br>
 * 
 * @see JList
 */
public class FileListCellRenderer extends ListCellLabel {

    private static final long serialVersionUID = 1L;
    
    protected CezanneFileChooserUI fileChooserUI;
    
    public FileListCellRenderer(CezanneFileChooserUI ui) {
        super(true);
        
        fileChooserUI = ui;
    }
    
    /**
     * One wrapper is reused for every cell, so its icon and indent are overwritten on each call.
     */
    protected IndentedIcon iconWrapper = new IndentedIcon();
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // A null value gets empty text and no icon of its own.
        if (value == null){
        	setText("");
        	return this;
        }
        
        File file = (File) value;
        
        setText(fileChooserUI.getFileChooser().getName(file));
        Icon icon =fileChooserUI.getFileChooser().getIcon(file);
        
        iconWrapper.icon = icon;
        iconWrapper.indent = fileChooserUI.getIndentProvider().getIndent(index);
        
        setIcon(iconWrapper);
        
        return this;
    }
    
    
}
