/*
 * Supplies the UI delegate for a JIDE CommandBar and exposes it through the menu bar property
 * interface. Two style strings are produced by decode when the class loads: the first is the style
 * key passed to CezanneUtil.createUI, and the second is a property name that propertyChange
 * watches. installStyle and propertyChange both switch background painting on, and
 * getRegionDirection turns the bar's Swing orientation into a region direction.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.action.CommandBar;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * CommandBar specific implementation for {@link CommandBar}.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideCommandBarAUI extends AttachedRegionUI<CommandBar> implements CezannePropertiesMenuBar {

    /**
     * Index 0 is the registration style key, and index 1 is the property name compared in
     * propertyChange.
     */
    private static final String[] styleKeys = { decode(""), decode("") };

    public CezanneJideCommandBarAUI(final CommandBar c) {
        super(c);
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        final CommandBar commandBar = (CommandBar) c;
        return CezanneUtil.createUI(commandBar, new CezanneJideCommandBarAUI(commandBar), styleKeys[0]);
    }

    @Override
    public void installStyle(final CezanneContext<CommandBar> context, final boolean firstInstall, final boolean onlyScale) {
        // The superclass style install runs first, then background painting is forced on.
        super.installStyle(context, firstInstall, onlyScale);

        // A scale-only reinstall leaves the paint-background flag untouched.
        if (!onlyScale) {
            getJComponent().setPaintBackground(true);
        }
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // VERTICAL orientation maps to VERTICAL, and every other orientation value maps to
        // HORIZONTAL.
        return getJComponent().getOrientation() == SwingConstants.VERTICAL ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        final CezanneContext<CommandBar> c = getContext();
        // Without a context the event is dropped entirely, including the call to
        // super.propertyChange.
        if (c == null) {
            return;
        }

        // Background painting is only restored when this delegate styles the MENU_BAR region and
        // the event names the watched property. Events with other names go straight to super.
        if (c.getRegion() == CezanneSwingRegions.MENU_BAR && styleKeys[1].equals(pce.getPropertyName())) {
            final CommandBar j = getJComponent();
            if (!j.isPaintBackground()) {
                j.setPaintBackground(true);
            }
        }
        // Always forwarded last, after any background correction.
        super.propertyChange(pce);
    }

    /**
     * Reverses the XOR obfuscation of an embedded string.
     */
    private static String decode(final String encoded) {
        // The loop XORs each character with one of five keys, cycling by index mod 5, so applying
        // it twice returns the input. The result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 53;
                break;
            case 3:
                key = 66;
                break;
            default:
                key = 99;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
