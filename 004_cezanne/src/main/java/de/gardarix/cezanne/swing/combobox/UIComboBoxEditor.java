/*
 * Extends Swing's basic combo box editor but defers building its text field. createEditorComponent
 * returns null, and getEditorComponent creates a borderless ComboEditorField on first call.
 * setItem, getItem and selectAll each call getEditorComponent first, so the inherited versions
 * always find a field to work on. Action listeners are queued in pendingListeners until the field
 * exists, then moved onto it.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.util.KeyedTextField;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Combo box editor whose text field is created lazily on first access. Action listeners added before
 * that are kept and registered on the text field once it exists.
 */
@CodeGroup("cezanne-core")
public class UIComboBoxEditor extends BasicComboBoxEditor.UIResource {
    /**
     * The queue is used only while editor is null and becomes null after the transfer in
     * getEditorComponent.
     */
    protected java.util.List<ActionListener> pendingListeners = new java.util.ArrayList<ActionListener>();
    
    @Override
    protected JTextField createEditorComponent() {
        return null;
    }
    
    protected static class ComboEditorField extends KeyedTextField {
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
                        key = 46;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            styleKey = new String( chars ).intern();
        }
        
        public ComboEditorField( String text, int columns ) {
            super( styleKey, text, columns );
        }
        
        /**
         * Setting identical text returns early, so no remove and insert document events fire; for
         * example, setText("") on a new field does nothing.
         */
        @Override
        public void setText( String s ) {
            String text = getText();
            if ( text.equals( s ) ) {
                return;
            }
            super.setText( s );
        }
        
        @Override
        public void setBorder( Border b ) {
            // A null border, as passed in getEditorComponent, is not an instance of that type and
            // so is applied.
            if ( !(b instanceof BasicComboBoxEditor.UIResource) ) {
                super.setBorder( b );
            }
        }
    }
    
    @Override
    public Component getEditorComponent() {
        if ( editor == null ) {
            // The new field has empty text and 9 columns, and its border is cleared right after it
            // is created.
            editor = new ComboEditorField( "", 9 );
            editor.setBorder( null );
            for ( ActionListener l : pendingListeners ) {
                editor.addActionListener( l );
            }
            pendingListeners = null;
        }
        return editor;
    }
    
    @Override
    public void setItem( Object anObject ) {
        getEditorComponent(); // ensure editor exists
        super.setItem( anObject );
    }
    
    @Override
    public Object getItem() {
        getEditorComponent(); // ensure editor exists
        return super.getItem();
    }
    
    @Override
    public void selectAll() {
        getEditorComponent(); // ensure editor exists
        super.selectAll();
    }
    
    @Override
    public void addActionListener( ActionListener l ) {
        if ( editor == null ) {
            pendingListeners.add( l );
        } else {
            editor.addActionListener( l );
        }
    }
    
    @Override
    public void removeActionListener( ActionListener l ) {
        if ( editor == null ) {
            pendingListeners.remove( l );
        } else {
            editor.removeActionListener( l );
        }
    }
}
