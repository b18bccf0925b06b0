/*
 * Interface for objects that report a name through getName.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@CodeGroup("cezanne-util")
public interface Named {

    @PrivateAPI
    String getName();

}
