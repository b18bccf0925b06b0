/*
 * Supplies a combo box UI that differs from the base Cezanne combo box only in its custom style
 * binding value. createUI returns a new delegate for each call and ignores the component.
 * getCustomStyleBindingValue returns one constant that decode computes when the class loads.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.ui.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI with a JIDE specific style binding value.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideComboBoxUI extends CezanneComboBoxUI {

    /**
     * Shared by all instances and returned unchanged by getCustomStyleBindingValue.
     */
    private static final String styleKey = decode("");

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // A fresh delegate is created for each component, so no per-component state is shared
        // between them.
        return new CezanneJideComboBoxUI();
    }

    @Override
    public String getCustomStyleBindingValue() {
        return styleKey;
    }

    /**
     * Reverses the XOR obfuscation of an embedded string.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by index mod 5 from five fixed values. The
        // result is interned so that every call returns a shared instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 70;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 98;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
