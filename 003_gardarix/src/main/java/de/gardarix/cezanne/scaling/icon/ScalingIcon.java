package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.scaling.ScalingObject;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;

import javax.swing.Icon;

/**
 * 
 * Abstract supertype for all icons that scale with the
 * current scaling factor of a component.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public interface ScalingIcon
	extends	Icon
		 ,	ScalingObject
{
	/**
	 * Sets a context to be used by this icon. The
	 * context is preferred for component/scaling
	 * information, so changing it is a simple
	 * way to "parent" the icon into a different
	 * component tree.
	 * 
	 * @param context the context to use
	 */
	public void setContext(CezanneContext<?> context);
	
	/**
	 * Sets a component to be used by this icon.
	 * 
	 * @param comp the component hosting the icon
	 */
	public void setComponent(Component comp);
}
