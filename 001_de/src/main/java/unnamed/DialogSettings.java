/*
 * Read-only settings describing a dialog: name, help text, parent, closeability, owner.
 */
package unnamed;

import de.gardarix.ValueSource;

public interface DialogSettings extends ValueSource {
    String getName();
    String getHelpText();
    ValueSource getParent();
    boolean isCloseable();
    int getOwnerId(); 
}
