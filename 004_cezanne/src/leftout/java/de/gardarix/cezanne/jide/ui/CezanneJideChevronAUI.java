/*
 * Supplies the look-and-feel UI delegate for a JIDE Chevron button and binds it to the chevron
 * region. createUI builds one delegate per chevron and registers it through CezanneUtil with a
 * style key that decode produces when the class loads. getRegionState builds the paint state from
 * the shared component state plus the button model's pressed, armed, rollover and selected flags.
 * The style and property install hooks are deliberately empty.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.action.Chevron;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.CezanneJideRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Chevron implementation.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideChevronAUI extends AttachedRegionUI<Chevron> {

    /**
     * Computed once during class initialisation by decode and shared by every chevron delegate.
     */
    private static final String styleKey = decode("");

    /**
     * Constructs a new {@link CezanneJideChevronAUI} instance for the specified component.
     *
     * @param component
     *            Component to create a UI for.
     */
    public CezanneJideChevronAUI(final Chevron component) {
        super(component, CezanneJideRegions.CHEVRON);
    }

    /**
     * Called reflectively with the component being themed. The cast fails with ClassCastException
     * for anything that is not a Chevron.
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        final Chevron chevron = (Chevron) c;
        return CezanneUtil.createUI(chevron, new CezanneJideChevronAUI(chevron), styleKey);
    }

    /**
     * The empty body installs no style and skips the superclass implementation, because super is
     * not called.
     */
    @Override
    public void installStyle(final CezanneContext<Chevron> context, final boolean firstInstall, final boolean onlyScale) {
    }

    /**
     * Also empty, so no component properties are installed and the superclass version is bypassed.
     */
    @Override
    protected void installComponentProperties() {
    }

    @Override
    public int getRegionState() {
        // Starts from the generic component state; the flags below are ORed into it and never
        // cleared.
        int state = CezanneState.getComponentState(this);
        final Chevron jchevron = getJComponent();
        final ButtonModel buttonModel = jchevron.getModel();
        // A press while armed sets bit 4, and a press that is no longer armed sets bit 2. For
        // example, pressed, armed and selected gives state | 0x14.
        if (buttonModel.isPressed()) {
            if (buttonModel.isArmed()) {
                state |= 4;
            } else {
                state |= 2;
            }
        }

        // Rollover sets the same bit 2 as an unarmed press, so the two cases cannot be told apart
        // in the result.
        if (buttonModel.isRollover()) {
            state |= 2;
        }

        if (buttonModel.isSelected()) {
            state |= 0x10;
        }

        return state;
    }

    /**
     * Reverses the XOR obfuscation of an embedded string.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key taken from a five-entry cycle chosen by index mod 5,
        // so index 5 reuses the key of index 0. Running the output through again restores the
        // input, and an empty input gives an empty result.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 115;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 11;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
