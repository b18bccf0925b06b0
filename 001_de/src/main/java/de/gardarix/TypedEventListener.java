/*
 * A listener that receives every TypedEvent through its single dispatch method.
 */
package de.gardarix;

import java.util.EventListener;

public interface TypedEventListener extends EventListener {

	public void dispatch(TypedEvent event);
}
