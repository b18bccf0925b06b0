/*
 * Provides an InternedName subtype that implements UIClientPropertyKey from the sun.swing package,
 * with a no-argument constructor reachable by reflection.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.util.InternedName;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import sun.swing.UIClientPropertyKey;

@ReflectionTarget
@CodeGroup(value = "cezanne-jvm")
public class ClientPropertyKeyUIResource8 extends InternedName implements UIClientPropertyKey {

    @ReflectionTarget
    public ClientPropertyKeyUIResource8() {
        // nothing
    }

    @Override
    public InternedName create(Object string, Class<InternedName> clazz) {
        // Both arguments are ignored, so each call returns a new, empty instance.
        return new ClientPropertyKeyUIResource8();
    }
}
