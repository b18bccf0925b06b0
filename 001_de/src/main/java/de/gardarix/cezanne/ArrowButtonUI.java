package de.gardarix.cezanne;

import de.gardarix.cezanne.property.region.CezannePropertiesArrowButton;
import de.gardarix.cezanne.ui.CezanneButtonUI;

import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

public class ArrowButtonUI extends CezanneButtonUI implements CezannePropertiesArrowButton  {

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
	    if (lookupKeys.equals(e.getPropertyName())) {
	    	context.setComponentHost(this);
	        getComponent2().repaint();
	    } 
	}
	
	public void refresh() {
		context.setComponentHost(this);
	}
	
	@Override
	public int getFlags() {
		int flags = super.getFlags();
		Container parent = getComponent2().getParent();
		if (parent!=null && parent.hasFocus()) {
			flags |= 0x100;
		}
		return flags;
	}

	/**
	 * Returns the orientation for the state of the button.
	 */
    @Override
	public Orientation getBorder2() {
		StatefulButton button = (StatefulButton)getComponent2();
		return Orientation.fromState(button.getState());
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return getMinimumSize(c);
	}
	
	@Override
	public Dimension getMinimumSize(JComponent c) {
		ComponentStyle2<?> result = copyScheme();
		return SizeUtils.applyBinding(result);
	}
	
	private static final String lookupKeys;

	
    static {

    	char[] tmp = "".toCharArray();
    	for (int i = 0; i < tmp.length; ++i) {
    		tmp[i] = (char) (tmp[i] ^ (switch((char) (i % 5)) {case 0 -> '.'; case 1 -> '\u0013'; case 2 -> '\u0005'; case 3 -> '|'; default -> '\u0001';}));
    	}

    	lookupKeys = new String(tmp).intern();
    }
}
