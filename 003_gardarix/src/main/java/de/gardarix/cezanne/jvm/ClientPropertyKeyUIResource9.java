/*
 * Provides an InternedName subtype that implements javax.swing.UIClientPropertyKey, with a
 * no-argument constructor reachable by reflection.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.util.InternedName;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.UIClientPropertyKey;

@ReflectionTarget
@CodeGroup(value = "cezanne-jvm")
public class ClientPropertyKeyUIResource9 extends InternedName implements UIClientPropertyKey {

    @ReflectionTarget
    public ClientPropertyKeyUIResource9() {
    // nothing
    }

    @Override
    public InternedName create(Object template, Class<InternedName> type) {
        // Both the template and the type are ignored, so each call returns a new, empty instance.
        return new ClientPropertyKeyUIResource9();
    }
}
