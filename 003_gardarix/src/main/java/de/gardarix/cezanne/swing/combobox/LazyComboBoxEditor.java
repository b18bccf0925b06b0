/*
 * Provides a combo box editor whose text field is built only on first use, by getEditorComponent,
 * which the item and selection methods call first. Action listeners registered before that moment
 * wait in a list and are moved onto the field when it is created. After that, the list is dropped
 * and listeners go straight to the field. setItem remembers the last non-null item and shows its
 * text. getItem hands back either the text, the remembered item when the text still matches it, or
 * a value rebuilt from the text through reflection on the item's class.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.util.NamedTextField;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

/**
 * A ComboBoxEditor whose <code>JTextField</code> editor component is created lazily
 * on first access.
 */
@CodeGroup("cezanne-core")
public class LazyComboBoxEditor implements ComboBoxEditor, UIResource {

    /**
     * Stays null until getEditorComponent first runs; addActionListener and removeActionListener
     * read it directly to decide whether to queue or forward.
     */
    protected JTextField editorComponent;

    /**
     * Last non-null item given to setItem; setItem(null) clears the text but keeps this value, so
     * getItem still compares the text against the previous item.
     */
    protected Object item;

    /**
     * Pending listeners; set to null once the field exists, so it may only be touched while
     * editorComponent is still null.
     */
    protected List<ActionListener> actionListeners = new ArrayList<ActionListener>();;

    /**
     * Name of a public method with one String parameter that getItem looks up on the item's class
     * to turn edited text back into an item; computed once by the static initializer below.
     */
    private static final String parseMethodName;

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
                            key = 77;
                            break;
                        case 1:
                            key = 77;
                            break;
                        case 2:
                            key = 55;
                            break;
                        case 3:
                            key = 105;
                            break;
                        default:
                            key = 64;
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
                parseMethodName = decoded;
                break;
            }
            state = 0;
        }
    }

    /**
     * Text field used as the editor; it hands the style key computed below and a width of 8
     * columns to NamedTextField.
     */
    public static class EditorTextField extends NamedTextField implements CezanneCellComponent {

        private static final long serialVersionUID = 1L;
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
                                key = 100;
                                break;
                            case 1:
                                key = 14;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 103;
                                break;
                            default:
                                key = 16;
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

        public EditorTextField() {
            super(styleKey, "", 8);
        }
    }

    /**
     * Constructs a new instance.
     *
     */
    public LazyComboBoxEditor() {
        super();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns a (lazily initialized) <code>EditorTextField</code>.
     */
    @Override
    public JTextField getEditorComponent() {
        // Queued listeners are attached in the order they were registered, then the queue is
        // released.
        if (editorComponent == null) {
            // lazy initialization of the editor component
            editorComponent = new EditorTextField();
            for (ActionListener l : actionListeners) {
                editorComponent.addActionListener(l);
            } // next
            // From here on add and remove go to the field; the editorComponent checks in those
            // methods keep them from touching this null list.
            actionListeners = null;
        } // end of if

        return editorComponent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItem(Object item) {
        JTextField editor = getEditorComponent();
        String text = "";

        // A null item shows an empty text.
        if (item != null) {
            text = item.toString();
            this.item = item;
        } // end of if

        // Skips setText when the text already matches, avoiding a document replacement and the
        // document events it would fire for no change.
        if (text.equals(editor.getText()) == false) {
            editor.setText(text);
        } // end of if

        // Text is only preselected when the field already has focus, so setting an item does not
        // move focus.
        if (editor.hasFocus()) {
            editor.selectAll();
        } // end of if
    }

    /**
     * {@inheritDoc}
     * <p>
     * If possible, the returned Object has the same type as the Object that was
     * originally assigned to the combo box editor.
     */
    @Override
    public Object getItem() {
        JTextField textField = getEditorComponent();
        Object item = textField.getText();

        if (this.item != null) {
            // For String items the current text is returned as is, edited or not.
            if (this.item instanceof String) {
                return item;
            } // end of if

            // For example, with an Integer 42 as item and text "42", the same Integer instance
            // comes back without any reflection.
            if (item.equals(this.item.toString()) == true) {
                return this.item;
            } // end of if

            // convert the text back to the type of the original item
            // by reflectively invoking a method taking a String
            Class klasse = this.item.getClass();

            java.lang.reflect.Method parseMethod = null;

            try {
                // The method is invoked on the stored item, so either a static or an instance
                // method works. If it is missing, not public, or throws for the text, the
                // exception is swallowed and the plain String text is returned.
                parseMethod = klasse.getMethod(parseMethodName, String.class);
                item = parseMethod.invoke(this.item, textField.getText());
            } // end of try
            catch (Exception ignored) {
                // keep the plain text
            } // end of catch
        } // end of if

        return item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectAll() {
        JTextField editor = getEditorComponent();
        editor.selectAll();
        // Focus is requested after selecting so that typed input replaces the selected text.
        editor.requestFocus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addActionListener(ActionListener l) {
        // Before the field exists, listeners are only queued; they take effect once
        // getEditorComponent creates it.
        if (editorComponent == null) {
            actionListeners.add(l);
        } // end of if
        else {
            editorComponent.addActionListener(l);
        } // end of else
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeActionListener(ActionListener l) {
        // A listener removed before creation is dropped from the queue and so is never attached.
        if (editorComponent == null) {
            actionListeners.remove(l);
        } // end of if
        else {
            editorComponent.removeActionListener(l);
        } // end of else
    }
}
