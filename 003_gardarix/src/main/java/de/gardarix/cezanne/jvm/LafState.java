package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The state a look and feel installs into the JDK's defaults lookup: the source of the defaults the Swing basic
 * delegates look up.
 */
@CodeGroup("cezanne-jvm")
public interface LafState extends DefaultLookup2 {

}
