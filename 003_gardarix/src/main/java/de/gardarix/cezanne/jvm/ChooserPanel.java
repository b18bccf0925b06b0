/*
 * Adapts a DetailsFilePane to the FileChooserUI2 interface. The constructor wraps the given
 * FileChooserParts in a ChooserAccessor and hands that to a new DetailsFilePane, and most
 * interface methods then forward to that pane. View-mode and directory changes reach registered
 * listeners through a PropertyChangeSupport that this object owns. A boolean flag set by
 * setMultiSelection is read back by isEditing. dispose releases the pane and drops the listener
 * support, so it must be the last call.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.util.ComponentCleaner;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicDirectoryModel;

import sun.awt.shell.ShellFolder;
import sun.swing.FilePane;

@CodeGroup("cezanne-jvm")
public class ChooserPanel implements FileChooserUI2 {
    
    /**
     * Filled once at class load by decodeStrings. Index 0 is the property name fired by
     * setDirectory, index 1 the one fired by setSelectionRange, and index 2 is the key passed to
     * ShellFolder.get.
     */
    private static final String strings[] = decodeStrings(new String[]{"", "", ""});
    
    protected DetailsFilePane pane;
    
    protected boolean active;
    protected PropertyChangeSupport changeSupport;
    
    public ChooserPanel(FileChooserParts chooser) {
        pane = new DetailsFilePane(new ChooserAccessor(chooser));
        changeSupport = new PropertyChangeSupport(this);
    }
    
    // XOR-decodes the obfuscated string constants
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                // The XOR key repeats every five characters because it is picked by position
                // modulo 5, so position 7 uses the same key as position 2.
                switch (pos % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning lets equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
    
    @Override
    public void dispose() {
        // resetState runs before the pane is released; in this class it does nothing.
        resetState();
        
        pane = ComponentCleaner.dispose(pane);
        // addChangeListener, removeChangeListener and setDirectory dereference changeSupport, so
        // they must not be called after this.
        changeSupport = null;
    }
    
    // === FileChooserUI2 ==============================================================================================
    
    @Override
    public JComponent getPrimaryPanel() {
        return pane;
    }
    
    @Override
    public void refresh() {
        // Only clears the pane's selection and does not rescan the directory; ensureVisible does
        // the rescan.
        pane.clearSelection();
    }
    
    @Override
    public JPanel getAccessoryPanel() {
        // Each call builds a new list panel, and DetailsFilePane.createList rebinds its list field
        // and renderer to the newest one.
        return pane.createList();
    }
    
    @Override
    public JComponent getSecondaryPanel() {
        return null;
    }
    
    @Override
    public Action[] getActions() {
        return pane.getActions();
    }
    
    @Override
    public JPanel getButtonPanel() {
        // Builds a fresh details view on every call instead of returning a cached panel.
        return pane.createDetailsView();
    }
    
    @Override
    public void updateSelection(JFileChooser chooser, File file) {
        pane.ensureFileIsVisible(chooser, file);
    }
    
    @Override
    public void ensureVisible() {
        pane.rescanCurrentDirectory();
    }
    
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    @Override
    public int getListSize() {
        // getListSize reports the pane's view type and getSelectionCount its layout mode, and
        // setSelectionRange compares against both.
        return pane.getViewType();
    }
    
    @Override
    public int getSelectionCount() {
        return pane.getLayoutMode();
    }
    
    @Override
    public void setSelectionRange(int viewType, int layoutMode) {
        // The early return is what stops an event when nothing changed. The event below passes
        // null as both values, and PropertyChangeSupport fires whenever either value is null.
        if ((viewType == getListSize()) && (layoutMode == getSelectionCount()))
            return;
        
        pane.setViewMode(viewType, layoutMode);
        changeSupport.firePropertyChange(strings[1], null, null);
    }
    
    @Override
    public void setDirectory(File dir) {
        // Because the old value is null, the event fires on every call, even for the current
        // directory or a null dir.
        changeSupport.firePropertyChange(strings[0], null, dir);
    }
    
    @Override
    public void setMultiSelection(boolean enabled) {
        // The flag is only stored; nothing here passes it on to the pane.
        active = enabled;
    }
    
    @Override
    public boolean isEditing() {
        return active;
    }
    
    @Override
    public File[] getSelectedFiles() {
        // The result of ShellFolder.get is cast to File[], so a value of any other type throws a
        // ClassCastException.
        return (File[]) ShellFolder.get(strings[2]);
    }
    
    @Override
    public Action getDefaultAction() {
        return pane.getNewFolderAction();
    }
    
    @Override
    public void resetState() {
    }
    
    // === ChooserAccessor =============================================================================================
    
    protected static class ChooserAccessor implements FilePane.FileChooserUIAccessor {
        /**
         * Every accessor call forwards to FileChooserParts, sometimes under another method name:
         * createList goes to createListPanel and createDoubleClickListener goes to
         * getMouseListener.
         */
        protected FileChooserParts delegate;
        
        public ChooserAccessor(FileChooserParts delegate) {
            this.delegate = delegate;
        }
        
        public JFileChooser getFileChooser() {
            return delegate.getFileChooser();
        }
        
        public BasicDirectoryModel getModel() {
            return delegate.getModel();
        }
        
        public JPanel createList() {
            return delegate.createListPanel();
        }
        
        public JPanel createDetailsView() {
            return delegate.createDetailsPanel();
        }
        
        public boolean isDirectorySelected() {
            return delegate.isDirectorySelected();
        }
        
        public File getDirectory() {
            return delegate.getDirectory();
        }
        
        public Action getChangeToParentDirectoryAction() {
            return delegate.getChangeToParentDirectoryAction();
        }
        
        public Action getApproveSelectionAction() {
            return delegate.getApproveSelectionAction();
        }
        
        public Action getNewFolderAction() {
            return delegate.getNewFolderAction();
        }
        
        public MouseListener createDoubleClickListener(JList list) {
            return delegate.getMouseListener(list);
        }
        
        public ListSelectionListener createListSelectionListener() {
            return delegate.getListener();
        }
    }
}
