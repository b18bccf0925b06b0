package de.gardarix;

import java.util.EventListener;

/**  
 * A listener for typed task events.
 */

public interface TaskListener extends EventListener
{
	public void onEvent(TypedEvent evt);

}
