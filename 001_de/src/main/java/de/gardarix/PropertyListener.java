package de.gardarix;

import java.util.EventListener;

/**
 * Interface for a listener of changes of a simple object property.
 *  
 */
public interface PropertyListener extends EventListener {

	/**
	 * The specified property of the containing class has changed.
	 * 
	 * @param e Describes the property that had changed.
	 */
	public void propertyChanged(IndexEvent e);
}
