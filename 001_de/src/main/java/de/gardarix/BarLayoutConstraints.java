/*
 * Binds a TextFieldWithButton by replacing its layout with a horizontal box that holds its button,
 * a two-pixel strut, then its text field.
 */
package de.gardarix;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class BarLayoutConstraints extends SizeConstraints {
	
	
	@Override
	public void bind(JComponent component, Object controller) {
		TextFieldWithButton panel = (TextFieldWithButton) component;
	    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS)); 
	    // Clearing first keeps a repeated bind from adding the button and field twice; any other
	    // component type fails the cast above with ClassCastException.
	    panel.removeAll(); 
	    panel.add(panel.getButton());
	    panel.add(Box.createHorizontalStrut(2)); 
	    panel.add(panel.getTextField());  
	}
	
}
