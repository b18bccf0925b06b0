/*
 * Declares a style-defaults listener type that adds nothing to DefaultsPropertyListener.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.DefaultsPropertyListener;

public class TextileDefaultService
    extends DefaultsPropertyListener
{
}
