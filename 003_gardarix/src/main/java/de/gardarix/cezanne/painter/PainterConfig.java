/*
 * Holds settings common to all painters: an optional condition that decides whether paint draws,
 * and an enabled flag that decides whether hit testing answers.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

@PrivateAPI
@CodeGroup("cezanne-core")
public class PainterConfig implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected CezanneConditionContext condition;
	/**
	 * Defaults to false, so contains returns null until the flag is set to true.
	 */
	protected boolean enabled;
	
	public CezanneConditionContext getCondition()
	{
		return condition;
	}
	
	public void setCondition(CezanneConditionContext condition)
	{
		this.condition = condition;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	// cloneable

	@Override
	public PainterConfig clone()
	{
		try
		{
			// The copy shares the condition object with the original.
			return (PainterConfig)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new CloneRuntimeException(this, e);
		}
	}
}
