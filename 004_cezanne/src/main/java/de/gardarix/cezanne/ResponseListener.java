package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup (value="cezanne-core")
public interface ResponseListener
{
    /**
     * Called for each message delivered to the request.
     */
    public void onResponse (final Response response);
}
