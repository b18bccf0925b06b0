package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.ui.properties.StatusBarSeparatorProperties;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;

/**
 * Attached RegionUI for JSeparator components that are used in StatusBars. By default, JideStatusBar
 * separators will be configured as vertical.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideStatusBarSeparatorAUI extends AttachedRegionUI<JSeparator> implements StatusBarSeparatorProperties {
    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * Factory method for CezanneJideStatusBarSeparatorAUI.
     *
     * @param component the component to create the UI for
     * @return the newly created UI object
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent component) {
        JSeparator separator = (JSeparator) component;
        CezanneJideStatusBarSeparatorAUI ui = new CezanneJideStatusBarSeparatorAUI(separator);
        return CezanneUtil.createUI(separator, ui, STRINGS[0]);
    }

    public CezanneJideStatusBarSeparatorAUI(JSeparator separator) {
        super(separator, CezanneSwingRegions.SEPARATOR);

        // add the separator's style tag
        addStyleTag(STRINGS[1]);

        // force vertical
        setRegionDirection(CezanneDirection.VERTICAL);
    }

    @Override
    public void paint(CezanneContext<JSeparator> context, Graphics graphics) {
        // default paint
        super.paint(context, graphics);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
