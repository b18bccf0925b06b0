/*
 * Renders an explorer table cell with the default Swing renderer, then sets its text color from
 * the table's ExplorerTableModel: matched rows get the match color, while unmatched rows get
 * black.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Standard cell style.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
    
	protected static final Color matchColor = new Color(255, 0, 0);
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
    		boolean isSelected, boolean hasFocus, int row, int column) {
    	
    	Component comp = 
    		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	
        // The cast means this renderer only works on tables whose model is an ExplorerTableModel.
        if (((ExplorerTableModel) table.getModel()).isMatched(row)) {
        	Color color = matchColor;
        	if (isSelected) {
        		// When the row is selected, the match color is blended at half weight over the
        		// current foreground, and the result is read back from base.
        		float[] base = CezanneColorUtil.colorToARGB(getForeground(), null);
        		float[] over = CezanneColorUtil.colorToARGB(matchColor, null);
        		CezanneColorUtil.blendSourceOver(base, over, 0.5f);
        		color = new Color(CezanneColorUtil.argbToInt(base), true);
        	}
        	comp.setForeground(color);
        } else {
        	comp.setForeground(Color.BLACK);
        }
        
        return comp;
    }
    
}
