/*
 * Lets an object expose and replace its ColorLink binding along with a resolve string.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface Linkable {
    ColorLink<?> getBinding();

    void setBinding(ColorLink<?> colorLink, String resolveAsString);
}
