/*
 * Styles a JIDE CommandBar through an attached delegate that also takes on the menu-bar
 * properties. createUI registers the delegate under a fixed key, and installing the style turns on
 * background painting. Later property changes on a bar in the menu-bar region turn background
 * painting back on if it was switched off. Before the base class handles the change, the region's
 * direction is taken from the bar's current orientation.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.action.CommandBar;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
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
 * Cezanne-ComponentUI-Delegate for the {@link CommandBar} class.
 * On installation, this delegate causes the command bar to always paint its
 * background.
 */
@SuppressWarnings("nls")
@ReflectionTarget
@CodeGroup("cezanne-jide-action")
public class CezanneJideCommandBarAUI extends AttachedComponentUI<CommandBar> implements CezannePropertiesMenuBar {

    public CezanneJideCommandBarAUI(CommandBar menuBar) {
        super(menuBar);
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        CommandBar v = (CommandBar) c;
        // The delegate is registered with CezanneUtil under the second table entry; the first
        // entry is the property name watched in propertyChange.
        return CezanneUtil.createUI(v, new CezanneJideCommandBarAUI(v), commandBarStrings[1]);
    }

    @Override
    public void installStyle(CezanneContext<CommandBar> ctx, boolean widgetSet, boolean scaleSet) {
        super.installStyle(ctx, widgetSet, scaleSet);

        // Background painting is switched on only for full style installs, not for scale-only
        // updates.
        if (!scaleSet) {
            getJComponent().setPaintBackground(true);
        }
    }

    /*-----------------------------------------------------------------------------------------------
     * Common methods and fields
     *-----------------------------------------------------------------------------------------------*/

    @Override
    public CezanneDirection getRegionDirection() {
        // Only SwingConstants.VERTICAL gives VERTICAL; every other orientation value counts as
        // HORIZONTAL.
        return (getJComponent().getOrientation() == SwingConstants.VERTICAL ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        CezanneContext<CommandBar> ctx = getContext();
        // Without a context, nothing is styled yet, so the event is dropped and the base class is
        // not called.
        if (ctx == null) {
            return;
        }
        // Limited to bars in the menu-bar region and to one property name, so other bars and
        // property changes are left alone.
        if ((ctx.getRegion() == CezanneSwingRegions.MENU_BAR) && commandBarStrings[0].equals(evt.getPropertyName())) {
            CommandBar v = getJComponent();
            // Resetting only when the flag is false avoids a redundant setter call on every
            // matching event.
            if (v.isPaintBackground() == false) {
                v.setPaintBackground(true);
            }
        }

        // The base handler runs after the background flag is restored, so it sees the corrected
        // state.
        super.propertyChange(evt);
    }

    /**
     * Decodes a string that is stored XOR-ed with a five-value key.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with one of five keys chosen by its index modulo 5.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Index 0 names the watched property and index 1 is the key passed to CezanneUtil.createUI.
     */
    private static final String[] commandBarStrings = { decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$

	/** Shared switch read and toggled by the chevron UI; off by default. */
	public static boolean menuBarFlag;
}
