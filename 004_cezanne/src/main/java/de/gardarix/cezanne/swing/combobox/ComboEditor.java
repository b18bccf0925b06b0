/*
 * Supplies a combo box with a lazily built text field and converts between items and text. setItem
 * shows an item's toString and remembers the item. getItem returns the raw text, returns the
 * remembered item when the text is unchanged, or otherwise asks that item to convert the text
 * through reflection. Action listeners added before the field exists are buffered, then moved onto
 * it when getEditorComponent first creates it. Each public method goes through getEditorComponent
 * or checks for the field, so creation happens on first use.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.util.KeyedTextField;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

/**
 * Implementation specifics for a combobox editor. May edit any object which has a public method taking a single
 * String parameter (looked up by name), or which interprets the object's string value.
 */
@CodeGroup("cezanne-core")
public class ComboEditor implements ComboBoxEditor, UIResource {
    protected JTextField editorComponent;
    /**
     * This holds the last non-null item given to setItem; a null item leaves it unchanged.
     */
    protected Object selectedItem;
    /**
     * The list is used only while editorComponent is null and becomes null once its listeners are
     * transferred, so add and remove choose the branch by checking editorComponent.
     */
    protected List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    
    @Override
    public JTextField getEditorComponent() {
        // The field is created once, and buffered listeners are added to it in registration order.
        if ( editorComponent == null ) {
            editorComponent = new EditorTextField();
            Iterator iter = actionListeners.iterator();
            while ( iter.hasNext() ) {
                editorComponent.addActionListener( (ActionListener) iter.next() );
            }
            actionListeners = null;
        }
        return editorComponent;
    }
    
    /**
     * This text field starts with empty text and 8 columns and uses the style key computed in the
     * static block below.
     */
    public static class EditorTextField extends KeyedTextField implements CezanneCellComponent {
        private static final long serialVersionUID = 1L;
        private static final String styleKey;
        
        static {
            // decode the scrambled literal with a rolling xor key
            char[] chars = "".toCharArray();
            int index = 0;
            while ( index < chars.length ) {
                int key;
                switch ( index % 5 ) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            styleKey = new String( chars ).intern();
        }
        
        public EditorTextField() {
            super( styleKey, "", 8 );
        }
    }
    
    @Override
    public void setItem( Object item ) {
        JTextField editor = getEditorComponent();
        // A null item is shown as empty text.
        String s = null;
        if ( item != null ) {
            s = item.toString();
            selectedItem = item;
        } else {
            s = "";
        }
        // setText is skipped when the text is unchanged, which avoids document events for no
        // change.
        if ( !s.equals( editor.getText() ) ) {
            editor.setText( s );
        }
        // The text is selected only when the field already has focus.
        if ( editor.hasFocus() ) {
            editor.selectAll();
        }
    }
    
    private static final String conversionMethodName;
    
    static {
        // decode the scrambled literal with a rolling xor key
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch ( index % 5 ) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        conversionMethodName = new String( chars ).intern();
    }
    
    @Override
    public Object getItem() {
        JTextField editor = getEditorComponent();
        Object result = editor.getText();
        // Without a remembered item, or when that item is a String, the raw text is returned.
        if ( selectedItem == null ) {
            return result;
        }
        if ( selectedItem instanceof String ) {
            return result;
        }
        // An unedited value returns the original object; for example, with the Integer 42
        // remembered and the text "42", the same Integer comes back.
        if ( result.equals( selectedItem.toString() ) ) {
            return selectedItem;
        }
        // Reflection looks up a public method named conversionMethodName that takes one String and
        // invokes it on the remembered item with the current text. If the lookup or the call
        // fails, the raw text is returned instead.
        Class itemClass = selectedItem.getClass();
        try {
            result = itemClass.getMethod( conversionMethodName, String.class ).invoke( selectedItem, editor.getText() );
        } catch ( Exception ignored ) {
        }
        return result;
    }
    
    @Override
    public void selectAll() {
        JTextField editor = getEditorComponent();
        editor.selectAll();
        // This method also moves keyboard focus to the field, not only the selection.
        editor.requestFocus();
    }
    
    @Override
    public void addActionListener( ActionListener l ) {
        if ( editorComponent == null ) {
            actionListeners.add( l );
        } else {
            editorComponent.addActionListener( l );
        }
    }
    
    @Override
    public void removeActionListener( ActionListener l ) {
        if ( editorComponent == null ) {
            actionListeners.remove( l );
        } else {
            editorComponent.removeActionListener( l );
        }
    }
    
}
