/*
 * Listener contract that receives each ModelChangeEvent through onEvent.
 */
package de.gardarix;

import java.util.EventListener;

public interface ValueEventListener
extends
EventListener {

	void onEvent(ModelChangeEvent event);

}
