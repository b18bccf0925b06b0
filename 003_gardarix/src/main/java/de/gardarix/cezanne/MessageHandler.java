/*
 * Callback receiving messages delivered from a subscribed bus channel.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A message handler.
 */
@CodeGroup("cezanne-core")
public interface MessageHandler
{

    public void onMessage (Message message);

}
