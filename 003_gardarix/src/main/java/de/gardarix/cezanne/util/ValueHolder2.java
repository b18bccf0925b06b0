/*
 * Mutable box around a single int that can be passed around and updated in place through its
 * setter.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class ValueHolder2 {

    protected int value;

    public ValueHolder2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
