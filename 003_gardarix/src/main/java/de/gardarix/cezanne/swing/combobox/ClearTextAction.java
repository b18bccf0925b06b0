package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The <code>ClearTextAction</code> is an action of a ComboBox which allows for clearing the content of the ComboBox.
 * <p>
 * The action is enabled as soon as the ComboBox has any content.
 *
 */
@CodeGroup("cezanne-core")
public class ClearTextAction extends AbstractAction implements
        PropertyChangeListener, ItemListener, DocumentListener {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    protected JComboBox<?> comboBox;
    protected Document document;
    private static final String[] lookupKeys;

    static {
        String[] keys = new String[4];
        String[] target = keys;
        int slot = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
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
                    char[] work = buffer;
                    int position = index;
                    while (position < work.length) {
                        char ch = work[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 80;
                                break;
                            case 1:
                                key = 40;
                                break;
                            case 2:
                                key = 80;
                                break;
                            case 3:
                                key = 36;
                                break;
                            default:
                                key = 38;
                                break;
                        }
                        work[position] = (char) (ch ^ key);
                        index++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= index) {
                    String decoded = new String(buffer).intern();
                    int position = limit;
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = keys;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = keys;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            lookupKeys = keys;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = keys;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Constructs an action for the specified ComboBox.
     * @param comboBox
     *      the combo box to which the action is associated.
     */
    public ClearTextAction(final JComboBox<?> comboBox) {
        super(lookupKeys[0]);
        this.comboBox = comboBox;
        this.comboBox.addPropertyChangeListener(this);
        this.comboBox.addItemListener(this);
        updateState();
    }

    /**
     * {@inheritDoc} This method is invoked when a property of the ComboBox has changed.
     * <p>
     * The state is updated for a fixed set of properties.
     *
     * @param evt
     *      the event that describes which property has changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == comboBox) {
            String property = evt.getPropertyName();

            if (CezanneStrings.equals(property, lookupKeys[1])
                    || CezanneStrings.equals(property, lookupKeys[3])
                    || CezanneStrings.equals(property, lookupKeys[2])) {
                updateState();
            } // end of if
        } // end of if
    }

    /**
     * {@inheritDoc} Updates the state when the selected item has changed.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        updateState();
    }

    /**
     * Updates the state when the document of an editable combo box has changed.
     * <p>
     * Text has been entered or removed.
     * @param e
     *      the document event.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        updateState();
    }

    /**
     * Updates the state when the document of an editable combo box has changed.
     * <p>
     * Text has been entered or removed.
     * @param e
     *      the document event.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateState();
    }

    /**
     * Updates the state when the document of an editable combo box has changed.
     * <p>
     * Text has been entered or removed.
     *
     * @param e
     *      the document event.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        updateState();
    }

    /**
     * Updates the state of the action.
     * <p>
     * The state has to be updated when
     * <ul>
     * <li>the selected item of the combo box has changed</li>
     * <li>the document of a combo box has changed
     * </ul>
     */
    protected void updateState() {
        // check whether the combo box is in editing mode
        Document doc = null;

        if (comboBox.isEditable()) {
            // combo box is in editing mode
            ComboBoxEditor editor = comboBox.getEditor();

            if (editor != null) {
                // check whether the editor is a text component
                Component editorComp = editor.getEditorComponent();

                if (editorComp instanceof JTextComponent) {
                    // get the edited document
                    doc = ((JTextComponent) editorComp).getDocument();
                }
            } // end of if
        } // end of if

        if (doc != document) {
            // unregister as listener to the old document
            if (document != null) {
                document.removeDocumentListener(this);
            } // end of if

            // store new document
            document = doc;

            // register as listener to the new document
            if (document != null) {
                document.addDocumentListener(this);
            } // end of if
        } // end of if

        boolean enabled = false;

        if (comboBox.isEnabled()) {
            // the combo-box is enabled
            if (document != null) {
                // it is editable
                enabled = (document.getLength() > 0);
            } // end of if
            else {
                // it is non-editable
                Object item = comboBox.getSelectedItem();
                enabled = (item != null && "".equals(item) == false);
            } // end of else
        } // end of if

        // update enable state
        setEnabled(enabled);
    }

    /**
     * {@inheritDoc} This method is invoked when the action was selected.
     * <p>
     * It clears the editing component of the combo box.
     *
     * @param evt
     *      the event which triggered the action.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (isEnabled()) {
            comboBox.setSelectedItem(null);
            if (this.document != null) {
                try {
                    final int len = document.getLength();
                    if (len > 0) {
                        document.remove(0, len);
                    }
                } catch (Throwable e) {
                    // ignored
                }
            }
        } // end of if
    }
}
