/*
 * Provides the look-and-feel delegate for JXDatePicker. createUI returns this delegate only for
 * JXDatePicker components. It hands any other component to CezanneUtil.createSwingUI under a class
 * name built from a prefix and the component's UI class ID. When the base class builds the editor
 * field, createEditor replaces a missing or look-and-feel-installed border with a CezanneBorder
 * made from the editor's own Cezanne context.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;

/**
 * CezanneUI for <code>JXDatePicker</code>.
 * <p/>
 * This implementation gives the date picker's editor field a {@link CezanneBorder} if no custom border has been set.
 * Besides that, the class extends {@link org.jdesktop.swingx.plaf.basic.BasicDatePickerUI} without any enhancements.
 *
 * @noinspection javadoc
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXDatePickerUI extends BasicDatePickerUI {

    private static final String uiClassPrefix;

    static {
        // Decodes the obfuscated prefix character by character
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // As elsewhere in the library, each character's key is chosen by index % 5, so the
            // five keys repeat along the literal.
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        uiClassPrefix = new String(chars).intern();
    }


    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // For any other component the delegate is looked up by name, so a component whose UI class
        // ID is TextFieldUI is passed uiClassPrefix followed by TextFieldUI.
        if (c instanceof JXDatePicker) {
            return new CezanneSwingXDatePickerUI();
        } else {
            return CezanneUtil.createSwingUI(c, uiClassPrefix + c.getUIClassID());
        }
    }

    @Override
    protected JFormattedTextField createEditor() {
        JFormattedTextField editor = super.createEditor();
        Border border = editor.getBorder();
        // Only a null border or a UIResource border is replaced, so a border the application set
        // explicitly on the editor survives.
        if (border == null || border instanceof UIResource) {
            CezanneUI editorUI = CezanneUtil.getCezanneUI(editor);
            // Without a Cezanne UI on the editor there is no context to build a CezanneBorder
            // from, so the editor keeps whatever border it had.
            if (editorUI != null) {
                editor.setBorder(new CezanneBorder(editorUI.getContext()));
            }
        }
        return editor;
    }

}
