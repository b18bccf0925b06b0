/*
 * View of a Swing component that supplies a copy of its style, its state flags and its
 * orientation, and receives activation and paint calls for a given style.
 */
package de.gardarix.cezanne;

import java.awt.Graphics;

import javax.swing.JComponent;

public interface ComponentView<T extends JComponent> extends Marker2 {
    
	public T getComponent2();
	
	public ComponentStyle2<T> copyScheme();
	
	public int getFlags();
	
    public Orientation getBorder2();
	
	public void setActive(ComponentStyle2<T> view, boolean newValue);
	
    public void paint2(ComponentStyle2<T> view, Graphics g);

	/**
	 * Same as {@link #getBorder2()}.
	 */
	public default Orientation getBorder() {
		return getBorder2();
	}
}
