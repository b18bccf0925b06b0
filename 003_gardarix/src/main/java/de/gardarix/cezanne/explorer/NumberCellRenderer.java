package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.text.NumberFormat;

/**
 * Cell style with number format support.
 */
@CodeGroup("cezanne-explorer")
public class NumberCellRenderer extends ExplorerCellRenderer {

	private static final long serialVersionUID = 1L;

	protected NumberFormat format;
	
	/**
	 * Assigns a pre-defined format.
	 * @param input formatter to be used
	 */
    public NumberCellRenderer(NumberFormat input) {
    	format = input;
    }

    @Override
    public void setValue(Object value) {
    	if ((format != null) && (value instanceof Number)) {
    		value = format.format(value);
    	}
    	super.setValue(value);
    }
    
}
