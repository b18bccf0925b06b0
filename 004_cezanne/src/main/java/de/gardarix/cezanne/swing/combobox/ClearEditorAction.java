/*
 * Clears a combo box when invoked: the selection is set to null and, when the box is editable with
 * a text editor, all text is removed from the editor's document. The action stays bound to one
 * combo box for its lifetime and keeps its enabled state current. Property and item events from
 * the box, and insert, remove and change events from the editor document, all lead to
 * updateEnabled. That method also moves the document listener whenever the editor's document
 * changes.
 */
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
 * Clear the selected item and contents of the editor.
 */
@CodeGroup("cezanne-core")
public class ClearEditorAction extends AbstractAction implements
                                                      PropertyChangeListener, ItemListener, DocumentListener {
    private static final long serialVersionUID = 1L;
    
    /**
     * Index 0 is the action name passed to the superclass constructor, and indices 1 to 3 are the
     * property names that propertyChange reacts to; the array is filled once when the class loads.
     */
    private static final String[] resourceKeys;
    
    static {
        String[] scrambled = { "", "", "", "" };
        String[] keys = new String[scrambled.length];
        // Each entry is transformed on its own, and the key depends only on the character position
        // modulo 5, so positions 0, 5 and 10 share a key.
        for ( int k = 0; k < scrambled.length; k++ ) {
            // decode the scrambled literal with a rolling xor key
            char[] chars = scrambled[k].toCharArray();
            int index = 0;
            while ( index < chars.length ) {
                int key;
                switch ( index % 5 ) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            keys[k] = new String( chars ).intern();
        }
        resourceKeys = keys;
    }
    
    protected JComboBox<?> comboBox;
    /**
     * This is the document this action currently listens to, or null when the box is not editable
     * or its editor is not a text component; only updateEnabled assigns it.
     */
    protected Document document;
    
    /**
     * The listeners are registered before the first updateEnabled call, and that call also
     * attaches to the editor document if one exists.
     */
    public ClearEditorAction( JComboBox<?> comboBox ) {
        super( resourceKeys[0] );
        this.comboBox = comboBox;
        this.comboBox.addPropertyChangeListener( this );
        this.comboBox.addItemListener( this );
        updateEnabled();
    }
    
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // Events from other sources are ignored, and only the three property names in resourceKeys
        // trigger a recompute.
        if ( evt.getSource() == comboBox ) {
            final String propName = evt.getPropertyName();
            if ( CezanneStrings.equals( propName, resourceKeys[2] ) || CezanneStrings.equals( propName, resourceKeys[1] ) || CezanneStrings.equals( propName,
                    resourceKeys[3] ) ) {
                updateEnabled();
            }
        }
    }
    
    @Override
    public void itemStateChanged( ItemEvent evt ) {
        // Selection changes matter mainly for boxes without a text document, where the selected
        // item decides the enabled state.
        updateEnabled();
    }
    
    /**
     * Typing the first character enables the action, and deleting the last one disables it,
     * through these callbacks.
     */
    public void changedUpdate( DocumentEvent evt ) {
        updateEnabled();
    }
    
    public void insertUpdate( DocumentEvent evt ) {
        updateEnabled();
    }
    
    public void removeUpdate( DocumentEvent evt ) {
        updateEnabled();
    }
    
    /**
     * The steps run in order: find the current document, swap listeners if it changed, then
     * compute the enabled flag from that document.
     */
    protected void updateEnabled() {
        Document newDoc = null;
        if ( comboBox.isEditable() ) {
            ComboBoxEditor editor = comboBox.getEditor();
            if ( editor != null ) {
                Component editorComponent = editor.getEditorComponent();
                if ( editorComponent instanceof JTextComponent ) {
                    JTextComponent textComponent = (JTextComponent) editorComponent;
                    newDoc = textComponent.getDocument();
                }
            }
        }
        // Removing the listener from the old document stops a replaced editor from still calling
        // back and recomputing state.
        if ( newDoc != document ) {
            if ( document != null ) {
                document.removeDocumentListener( this );
            }
            document = newDoc;
            if ( document != null ) {
                document.addDocumentListener( this );
            }
        }
        // A disabled combo box always disables the action. With a document, the action is enabled
        // only when the text length is above 0. Without one, the selected item must be non-null
        // and not the empty string, so a selected "" leaves the action disabled.
        boolean enabled = false;
        if ( comboBox.isEnabled() ) {
            if ( document != null ) {
                enabled = document.getLength() > 0;
            } else {
                Object selectedItem = comboBox.getSelectedItem();
                enabled = selectedItem != null && !"".equals( selectedItem );
            }
        }
        setEnabled( enabled );
    }
    
    public void actionPerformed( ActionEvent evt ) {
        // Direct calls while disabled do nothing, so the enabled state computed above is also
        // enforced here.
        if ( !isEnabled() ) {
            return;
        }
        comboBox.setSelectedItem( null );
        if ( document != null ) {
            // Removing the text fires removeUpdate, which disables the action again; any exception
            // from the removal is swallowed, so the action never throws.
            try {
                int docLength = document.getLength();
                if ( docLength > 0 ) {
                    document.remove( 0, docLength );
                }
            } catch ( Throwable ignored ) {
            }
        }
    }
}
