package de.gardarix.cezanne.scaling.icon;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;

/**
 * Icons implementing this interface are understood
 * to be basically scaling icon, that wrap internally
 * another icon to do the real work instead.
 */
@CodeGroup("cezanne-core")
public interface DelegatingScalingIcon
	extends ScalingIcon
{
	/**
	 * Returns the deleage icon used internally.
	 * 
	 * @return the delegate or <code>null</code>
	 */
	public Icon getDelegate();
}
