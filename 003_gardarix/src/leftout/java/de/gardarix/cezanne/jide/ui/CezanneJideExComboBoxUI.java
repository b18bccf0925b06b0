/*
 * Adapts the Cezanne combo box delegate to JIDE's ExComboBox. The popup, renderer, editor and
 * focus listener that the base class creates are replaced by, or wrapped in, the matching JIDE
 * ExComboBox classes bound to the same component. After the editor is configured, focus listeners
 * whose class name contains a fixed marker are removed, leaving the focus handling to the
 * ExComboBoxFocusListener wrapper.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.gardarix.cezanne.swing.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Cezanne UI-Delegate Class CezanneJideExComboBoxUI
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideExComboBoxUI extends CezanneComboBoxUI implements ExComboBoxUI {

    /**
     * Constructor
     */
    public CezanneJideExComboBoxUI() {
    }

    /**
     * Create the CezanneJideExComboBoxUI
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneJideExComboBoxUI();
    }

    @Override
    public ExComboBox getJComponent() {
        // Assumes the installed component is an ExComboBox; any other component makes this cast
        // fail.
        return (ExComboBox) super.getJComponent();
    }

    @Override
    protected ComboPopup createPopup() {
        // This popup type is what getPopupPanel later casts the popup field to.
        return new ExComboBoxPopup(getJComponent());
    }

    @Override
    protected ListCellRenderer<Object> createRenderer() {
        // The base renderer is wrapped rather than replaced, so JIDE's renderer can delegate to
        // the Cezanne one.
        return new ExComboBoxRenderer(super.createRenderer(), getJComponent());
    }

    @Override
    protected ComboBoxEditor createEditor() {
        // The Cezanne editor is wrapped the same way, keeping its look inside the JIDE editor.
        return new ExComboBoxEditor(super.createEditor(), getJComponent());
    }

    public PopupPanel getPopupPanel() {
        // Works only after createPopup has filled the popup field with an ExComboBoxPopup.
        return ((ExComboBoxPopup) popup).getPopupPanel();
    }

    @Override
    public void configureEditor() {
        super.configureEditor();
        // remove the editor focus listeners whose class name contains the marker
        for (FocusListener listener : editor.getFocusListeners()) {
            if (listener.getClass().getName().contains(focusListenerMarker)) {
                editor.removeFocusListener(listener);
            }
        }
    }

    @Override
    protected FocusListener createFocusListener() {
        // The base focus listener is passed into the JIDE listener, so focus handling from both
        // classes stays linked.
        return new ExComboBoxFocusListener(getJComponent(), super.createFocusListener());
    }

    /**
     * Decodes a string that is stored XOR-ed with a five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Matched as a substring of a listener's fully qualified class name in configureEditor.
     */
    private static final String focusListenerMarker = decode(""); //$NON-NLS-1$
}
