package de.gardarix.cezanne.sun;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener class that sets the state of the view buttons from the
 * file pane's view type when the watched property changes.
 */
class ViewTypeListener implements PropertyChangeListener {
	
    private static final String propertyName;
    static { // encrypted
    	char[] dStr = "".toCharArray();
    	int[] eKey = new int[]{90,73,103,75,29};
	    int k = 0, eKeyLength = eKey.length, dStrLength = dStr.length;
	    while (k < dStrLength) {
	    	dStr[k] ^= eKey[k%eKeyLength];
	    	k++;
		}
		
		propertyName = new String(dStr).intern();
    }
    
	final FileChooserUIBase chooser;
	
    ViewTypeListener(FileChooserUIBase chooser) {
    	this.chooser = chooser;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (propertyName.equals(e.getPropertyName())) {
            switch (chooser.filePane.getViewType()) {
            case 0:
                chooser.listViewButton.setSelected(true);
                if (FileChooserUIBase.controlFlag == 0) {
                    break;
                }
                // falls through
            case 1:
                chooser.detailsViewButton.setSelected(true);
            }
        }
    }
}
