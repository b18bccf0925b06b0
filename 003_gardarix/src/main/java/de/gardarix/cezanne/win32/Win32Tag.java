/*
 * Member-less interface grouped under cezanne-win32 with no methods.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-win32")
public interface Win32Tag {

}
