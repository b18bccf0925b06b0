/*
 * Mutable holder pairing an icon with a type code and a count.
 */
package unnamed;

import javax.swing.Icon;

public class IconInfo implements BindingState {
    protected IconInfo() {
    }

    public Icon icon;
    public int typeCode;
    public int count;
}
