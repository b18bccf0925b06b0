package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A source of the defaults the Swing basic delegates look up, installed with
 * {@link CezanneJVMInternals#installDefaults(DefaultLookup2)}.
 */
@CodeGroup("cezanne-jvm")
public interface DefaultsLookup extends LafState {

}
