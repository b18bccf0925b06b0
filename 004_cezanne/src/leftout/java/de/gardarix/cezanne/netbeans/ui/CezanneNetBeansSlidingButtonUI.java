/*
 * Paints a NetBeans sliding button through an attached region UI rather than through the inherited
 * background. installDefaults creates the attachment and picks its direction from the button's
 * orientation. paint pushes the current model state into the attachment before drawing, and
 * uninstallDefaults releases it. All methods share the attachment field, so paint and
 * getButtonState rely on installDefaults having run first.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.SlidingButton;
import org.netbeans.swing.tabcontrol.SlidingButtonUI;

@ReflectionTarget @CodeGroup("cezanne-netbeans")
public class CezanneNetBeansSlidingButtonUI extends SlidingButtonUI {
    @ReflectionTarget
    public CezanneNetBeansSlidingButtonUI(final JComponent comp) {
        // The component argument is not used; the button is passed in later through
        // installDefaults.
        super();
    }

    protected void installDefaults(final javax.swing.AbstractButton b) {
        // Any button that is not a SlidingButton fails here with a ClassCastException.
        final SlidingButton cmp = (SlidingButton)b;
        attachment = new AttachedRegionUI<SlidingButton>(cmp, JideStyleBinding.SLIDING_BUTTON);
        attachment.setTag(uiTag);
        final CezanneDirection dir;
        // Orientation 1 maps to EAST, 2 to WEST, and every other value, including 0, maps to
        // SOUTH.
        switch (cmp.getOrientation()) {
        case 1:
            dir = CezanneDirection.EAST;
            break;
        case 2:
            dir = CezanneDirection.WEST;
            break;
        default:
            dir = CezanneDirection.SOUTH;
            break;
        }
        attachment.setDirection(dir);
        attachment.installUI(b);
    }
    protected void uninstallDefaults(final javax.swing.AbstractButton b) {
        // Clearing the field after uninstalling means a repeated call does nothing.
        if (attachment != null) {
            attachment.uninstallUI(b);
            attachment = null;
        }
    }
    @Override
    public void paint(final Graphics g, final JComponent c) {
        // The state is recomputed on every paint, so the attachment draws the model as it is now.
        // super.paint then runs the inherited painting, and the two hooks below are left empty.
        attachment.setState(getButtonState());
        attachment.update(g, c);
        super.paint(g, c);
    }
    /**
     * Left empty, so the inherited painting adds no background or pressed look over the
     * attachment's.
     */
    protected void paintBackground(final Graphics2D g, final javax.swing.AbstractButton b) {}
    protected void paintButtonPressed(final Graphics g, final javax.swing.AbstractButton b) {}
    /**
     * Calculates the state bits of the attached sliding button.
     * @return the bit-or'd state values.
     */
    protected int getButtonState() {
        // Reads the button through the attachment, so this needs installDefaults first. The bits
        // are 1 when disabled, 4 when pressed and armed, 2 when pressed but not armed or on
        // rollover, and 0x10 when selected. For example, an enabled, hovered, selected button
        // gives 0 | 2 | 0x10 = 18.
        final SlidingButton jComponent = attachment.getJComponent();
        final ButtonModel model = jComponent.getModel();
        int state = jComponent.isEnabled() ? 0 : 1;
        if (model.isPressed()) {
            if (model.isArmed()) {
                state |= 4;
            } else {
                state |= 2;
            }
        }
        if (model.isRollover()) state |= 2;
        if (model.isSelected()) state |= 0x10;
        return state;
    }

    /**
     * Created in installDefaults and cleared in uninstallDefaults, so it is null outside that
     * span.
     */
    protected AttachedRegionUI<SlidingButton> attachment;

    private final static String uiTag;

    static {
        // Computed once when the class loads and used as the attachment's tag.
        uiTag = decode("");
    }

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            final int key;
            // The key cycles with i % 5, so index 7 uses 7 % 5 = 2 and key 110. Each char is XORed
            // with its key, and the result is interned.
            switch (i % 5) {
            case 0:
                key = 106;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 110;
                break;
            case 3:
                key = 69;
                break;
            default:
                key = 114;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
