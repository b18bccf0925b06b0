package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.util.NamedTextField;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * A <code>BasicComboBoxEditor</code> whose editor component is created lazily
 * on first access.
 */
@CodeGroup("cezanne-core")
public class LazyBasicComboBoxEditor extends BasicComboBoxEditor.UIResource {

    // The field 'editor' is declared in BasicComboBoxEditor and refers to
    // the editor component which is returned when the method 'getEditorComponent' is invoked.

    protected List<ActionListener> actionListeners = new ArrayList<ActionListener>();;

    /**
     * Constructs a new instance.
     */
    public LazyBasicComboBoxEditor() {
        super();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns null because the 'getEditorComponent' method is overridden to perform the
     * initialization of the text field.
     */
    @Override
    protected JTextField createEditorComponent() {
        return null;
    }

    /** {@inheritDoc}
     * <p>
     * Returns a (lazily initialized) <code>ComboEditorField</code>.
     */
    @Override
    public Component getEditorComponent() {
        if (editor == null) {
            // lazy initialization of the editor component
            editor = new ComboEditorField("", 9);
            editor.setBorder(null);
            for (ActionListener l : actionListeners) {
                editor.addActionListener(l);
            } // next
            actionListeners = null;
        } // end of if

        return editor;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes the editor component.
     */
    @Override
    public void setItem(Object item) {
        getEditorComponent();
        super.setItem(item);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes the editor component.
     */
    @Override
    public Object getItem() {
        getEditorComponent();
        return super.getItem();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes the editor component.
     */
    @Override
    public void selectAll() {
        getEditorComponent();
        super.selectAll();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Listeners added before the editor component exists are kept until it is created.
     */
    @Override
    public void addActionListener(ActionListener l) {
        if (editor == null) {
            actionListeners.add(l);
        } // end of if
        else {
            editor.addActionListener(l);
        } // end of else
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeActionListener(ActionListener l) {
        if (editor == null) {
            actionListeners.remove(l);
        } // end of if
        else {
            editor.removeActionListener(l);
        } // end of else
    }

    /**
     * Combo box editor component.
     */
    protected static class ComboEditorField extends NamedTextField {

        /**
         * The serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The associated style key.
         */
        private static final String styleKey;

        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] target = buffer;
                    int position = index;
                    while (position < target.length) {
                        char ch = target[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 95;
                                break;
                            case 1:
                                key = 21;
                                break;
                            case 2:
                                key = 54;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 51;
                                break;
                        }
                        target[position] = (char) (ch ^ key);
                        index++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        target = buffer;
                        position = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= index) {
                    String decoded = new String(buffer).intern();
                    int position = limit;
                    styleKey = decoded;
                    break;
                }
                state = 0;
            }
        }

        /**
         * Creates a new instance.
         *
         * @param text
         *      the text content of the field (if any).
         *
         * @param columns
         *      the number of columns of the text field.
         */
        public ComboEditorField(final String text, final int columns) {
            super(styleKey, text, columns);
        }

        /**
         * <p>
         * Uses the <code>setText</code> implementation of the superclass only if
         * the current text has to be replaced with a new text.
         */
        @Override
        public void setText(String text) {

            if (getText().equals(text) == true) {
                return;
            } // end of if

            super.setText(text);
        }

        /**
         * We don't allow the border to be taken away from us.
         */
        @Override
        public void setBorder(Border b) {
            if (!(b instanceof UIResource)) {
                super.setBorder(b);
            }
        }
    }
}
