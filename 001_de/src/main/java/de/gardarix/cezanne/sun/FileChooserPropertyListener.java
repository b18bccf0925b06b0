/*
 * Routes property-change events from a file chooser to handler methods on the shared
 * FileChooserUIBase, choosing the handler by comparing the event's property name with entries of a
 * static name table. The table is filled once in the static initializer, before any event can
 * arrive. Most names lead to a single onPropertyNChanged call. One branch runs a preparation step
 * and then reuses the property-4 handler, one reapplies component orientation directly, and one
 * selects and focuses the text field. The shared controlFlag decides whether dispatch stops at the
 * first matching branch.
 */
package de.gardarix.cezanne.sun;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

class FileChooserPropertyListener implements PropertyChangeListener {
	
	final FileChooserUIBase chooser;
	
	FileChooserPropertyListener(final FileChooserUIBase chooser) {
		this.chooser = chooser;		
	}
	
    @Override
    public void propertyChange(final PropertyChangeEvent e)
    {
    	// Read once per event: when controlFlag is 0 the first matching branch returns, otherwise
    	// the remaining tests are still checked and every later matching branch also runs.
    	final boolean doChb = FileChooserUIBase.controlFlag == 0;
    	final String pName = e.getPropertyName();
        if( pName.equals(strings[5]) ) {    		
            chooser.onProperty5Changed(e);
            if(doChb) { return; }
        } 
        if( pName.equals(strings[8]) ) {    		
            chooser.onProperty8Changed(e);
            if(doChb) { return; }
        }         
        if( pName.equals(strings[4]) ) {    		
            chooser.onProperty4Changed(e);
            if(doChb) { return; }
        }      
        if( pName.equals(strings[0]) ) {    		
        	chooser.onProperty0Changed(e);
            if(doChb) { return; }
        }      
        if( pName.equals(strings[10]) ) {    		
        	chooser.onProperty10Changed(e);
            if(doChb) { return; }
        }       
        if( pName.equals(strings[6]) ) {    		
        	chooser.onProperty6Changed(e);
            if(doChb) { return; }
        }       
        if( pName.equals(strings[13]) || 
        		pName.equals(strings[3])) {    		
        	// Either of two table names leads to the same handler.
        	chooser.onProperty3Or13Changed(e);
            if(doChb) { return; }
        } 
        if( pName.equals(strings[11]) ) {    		
        	chooser.onProperty11Changed(e);
            if(doChb) { return; }
        }  
        if( pName.equals(strings[1]) ) {    		
        	chooser.onProperty1Changed(e);
            if(doChb) { return; }
        }      
        if( pName.equals(strings[2]) ) {    		
        	chooser.onProperty2Changed(e);
            if(doChb) { return; }
        }      
        // Unlike the other tests this compares references, so it matches only when the event
        // carries the very String instance held in the table; a match runs the preparation step
        // before the property-4 handler.
        if( pName == strings[7]) {
        	chooser.prepareProperty7Change();
        	chooser.onProperty4Changed(e);
        	if (doChb) { return; }
        }
        if( pName.equals(strings[12]) ) {
        	// The new orientation is pushed to the whole chooser component tree only when it is a
        	// different instance from the old one.
        	final ComponentOrientation o = (ComponentOrientation)e.getNewValue();
        	final JFileChooser cc = (JFileChooser)e.getSource();
        	if( o != (ComponentOrientation)e.getOldValue()) {
        		cc.applyComponentOrientation(o);
        	}
        	if (doChb) { return; }
        }
        if( pName.equals(strings[9]) ) {	        	
    	    // Only a change from null to a non-null value selects the field's text and moves focus
    	    // to it, so clearing the property leaves focus where it is.
    	    if (e.getOldValue() == null && e.getNewValue() != null) {
    	        chooser.textField.selectAll();
    	        chooser.textField.requestFocus();
    	    }
        }
    }
    
	/**
	 * Entries are addressed by index from the dispatch tests above, which do not check them in
	 * table order.
	 */
	private static final String[] strings = new String[14];
	static {
		// Decrypt the strings
		final int keys[] = new int[]{7,37,10,90,81};
		// Each entry's characters are XOR-ed with the key values in rotation (key index =
		// character offset mod 5), and the result is interned.
		for (int countOffset = 0; countOffset < strings.length; countOffset++) {
			final char array[] = "".toCharArray();
			int offset = 0;
			int arrayLength = array.length;
			while (arrayLength > offset) {
				array[offset] ^= keys[offset % keys.length];
				offset++;
			}
			
			final String toIntern = new String(array);
			strings[countOffset] = toIntern.intern();
		}
	}
}
