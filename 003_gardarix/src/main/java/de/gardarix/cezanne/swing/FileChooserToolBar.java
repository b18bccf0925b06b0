/*
 * Builds a non-floatable JToolBar for a JFileChooser with a fixed-width label, a combo box of
 * directories, buttons for the parent-directory, go-home and default actions, and four view toggle
 * buttons. The constructor registers this object as a property listener on both the chooser and
 * the FileChooserUI2 returned by context.h(), creates every action, and only then builds the
 * toolbar, because building reads those actions. After that, propertyChange keeps the label text,
 * the selected view toggle and the path model in step with events from those two sources.
 * PathListModel lists the roots with the current directory's ancestors inserted under their root
 * and works out a depth for each row. FileCellRenderer passes that depth to a shared IndentedIcon
 * to indent each row, and dispose removes both listeners and releases the actions.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.FileChooserUI2;
import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.cezanne.util.ComponentCleaner;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The {@link FileChooserToolBar} class is used to construct the toolbar of the file chooser.
 * 
 */
@CodeGroup("cezanne-core")
public class FileChooserToolBar implements PropertyChangeListener, ComponentCleaner.Disposable {   
    /**
     * Supplies the chooser, the UI, sizes and actions. It is set to null in dispose, so nothing
     * may go through it after that.
     */
    protected CezanneRolloverAware context;
    /**
     * Built once in the constructor. getToolBar hands out this same instance every time.
     */
    protected JComponent toolBar;
    protected JLabel pathLabel;
    protected LocalizedLabelText directoryLabelText;
    protected LocalizedLabelText fileLabelText;
    protected JComboBox<File> pathComboBox;
    /**
     * Created inside createToolBar, so propertyChange only finds it set once construction has
     * finished.
     */
    protected PathListModel pathModel;
    protected ToolbarAction upAction;
    /**
     * Stays null unless the UI reported editing at construction time. createToolBar skips null
     * actions.
     */
    protected ToolbarAction homeAction;
    protected ToolbarAction extraAction;
    protected ToolbarAction compactViewAction;
    protected ToolbarAction listViewAction;
    protected ToolbarAction detailsViewAction;
    protected ToolbarAction treeViewAction;
    /**
     * All four toggles join one ButtonGroup, so selecting one of them from propertyChange
     * deselects the others.
     */
    protected JToggleButton compactViewButton;
    protected JToggleButton listViewButton;
    protected JToggleButton detailsViewButton;
    protected JToggleButton treeViewButton;
    /**
     * A table of 23 strings, indexed directly wherever the class needs a resource key, action key,
     * component name or property name.
     */
    private static final String[] keys;

    // decodes the key table
    static {
        // Each pass of the outer loop transforms the current encoded string and stores it at
        // index. The switch then picks the next slot: the default branch fills slot 0, cases 0 to
        // 20 fill slots 1 to 21, and case 21 fills slot 22 and only then publishes the array to
        // keys.
        String[] result = new String[23];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A string of length 0 or 1 starts in the transform state. A longer one first goes to
            // the completion check, which sends it to the transform state while characters remain.
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (slot < work.length) {
                        char ch = work[slot];
                        int mask;
                        // The XOR mask cycles through five values, chosen by the character's
                        // position modulo 5.
                        switch (position % 5) {
                            case 0:
                                mask = 118;
                                break;
                            case 1:
                                mask = 45;
                                break;
                            case 2:
                                mask = 120;
                                break;
                            case 3:
                                mask = 77;
                                break;
                            default:
                                mask = 85;
                                break;
                        }
                        work[slot] = (char) (ch ^ mask);
                        position++;
                        // When the length is nonzero, this leaves the loop after one character, so
                        // each transform pass converts a single character before the completion
                        // check runs again.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int slot = limit;
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = result;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = result;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = result;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = result;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = result;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = result;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = result;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = result;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            target = result;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[index] = decoded;
                            target = result;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[index] = decoded;
                            target = result;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue decode;
                        case 11:
                            target[index] = decoded;
                            target = result;
                            index = 13;
                            encoded = "";
                            next = 12;
                            continue decode;
                        case 12:
                            target[index] = decoded;
                            target = result;
                            index = 14;
                            encoded = "";
                            next = 13;
                            continue decode;
                        case 13:
                            target[index] = decoded;
                            target = result;
                            index = 15;
                            encoded = "";
                            next = 14;
                            continue decode;
                        case 14:
                            target[index] = decoded;
                            target = result;
                            index = 16;
                            encoded = "";
                            next = 15;
                            continue decode;
                        case 15:
                            target[index] = decoded;
                            target = result;
                            index = 17;
                            encoded = "";
                            next = 16;
                            continue decode;
                        case 16:
                            target[index] = decoded;
                            target = result;
                            index = 18;
                            encoded = "";
                            next = 17;
                            continue decode;
                        case 17:
                            target[index] = decoded;
                            target = result;
                            index = 19;
                            encoded = "";
                            next = 18;
                            continue decode;
                        case 18:
                            target[index] = decoded;
                            target = result;
                            index = 20;
                            encoded = "";
                            next = 19;
                            continue decode;
                        case 19:
                            target[index] = decoded;
                            target = result;
                            index = 21;
                            encoded = "";
                            next = 20;
                            continue decode;
                        case 20:
                            target[index] = decoded;
                            target = result;
                            index = 22;
                            encoded = "";
                            next = 21;
                            continue decode;
                        case 21:
                            target[index] = decoded;
                            keys = result;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = result;
                            index = 1;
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
	 * The order matters: listeners first, then the localized texts and actions, then
	 * createToolBar, which reads all of them.
	 */
	public FileChooserToolBar(CezanneRolloverAware c) {
		context = c;
        FileChooserUI2 ui = c.h();
        JFileChooser fc = c.getFileChooser();
        fc.addPropertyChangeListener(this);
        ui.addChangeListener(this);
       
        Locale loc = fc.getLocale();
        
        // Both label texts are read once, in the chooser's locale at this moment. A later locale
        // change does not reload them.
        directoryLabelText = new LocalizedLabelText(keys[14], loc);
        fileLabelText = new LocalizedLabelText(keys[17], loc);
        
        upAction = c.b(keys[15], c.getChangeToParentDirectoryAction());
        if (ui.isEditing()) {
            homeAction = c.b(keys[11], c.getGoHomeAction());
        }
        extraAction = c.b(keys[13], ui.getDefaultAction());
        
        // One group is shared by the four view actions through an action property.
        // createToggleButton looks up a group under its own key and adds the button only when it
        // finds one.
        ButtonGroup viewButtons = new ButtonGroup();
        
        // The number pairs passed to ViewAction match the states propertyChange maps back to
        // buttons: list size 0 with selection count 0 gives compact, 0 with 1 gives list, 0 with 2
        // gives details, and list size 1 gives tree.
        compactViewAction = c.b(keys[7], new ViewAction(ui, 0, 0));
        compactViewAction.putValue(keys[10], viewButtons);
        
        listViewAction = c.b(keys[16], new ViewAction(ui, 0, 1));
        listViewAction.putValue(keys[12], viewButtons);

        detailsViewAction = c.b(keys[6], new ViewAction(ui, 0, 2));
        detailsViewAction.putValue(keys[8], viewButtons);

        treeViewAction = c.b(keys[5], new ViewAction(ui, 1, 0));
        treeViewAction.putValue(keys[9], viewButtons);
        
        toolBar = createToolBar();
	}
	
    @Override
    public void dispose() {
        // Each action field is replaced with whatever ComponentCleaner.disposeOf returns for it.
        upAction = ComponentCleaner.disposeOf(upAction);
        homeAction = ComponentCleaner.disposeOf(homeAction);
        extraAction = ComponentCleaner.disposeOf(extraAction);
        compactViewAction = ComponentCleaner.disposeOf(compactViewAction);
        listViewAction = ComponentCleaner.disposeOf(listViewAction);
        detailsViewAction = ComponentCleaner.disposeOf(detailsViewAction);
        treeViewAction = ComponentCleaner.disposeOf(treeViewAction);
        
        // Both listeners are removed before context is cleared, because both removal calls reach
        // their targets through context.
        context.getFileChooser().removePropertyChangeListener(this);
        context.h().removeChangeListener(this);
        context = null;
    }
    

    
	public JComponent getToolBar() {
		return toolBar;
	}
    
    
	protected JComponent createToolBar() {
        JToolBar tb = new JToolBar(keys[21]);
        tb.setFloatable(false);
        
        // The width comes from context.i(). FixedWidthLabel pins the preferred, minimum and
        // maximum width to it unless the value is -1.
        pathLabel = new FixedWidthLabel(null, JLabel.TRAILING, context.i());
        
        // The label must exist before updateLabel runs, because updateLabel writes text and
        // mnemonic straight into pathLabel.
        updateLabel();
        pathLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
        tb.add(pathLabel);
        tb.add(Box.createHorizontalStrut(context.j()));
        
        // The model loads the chooser's current directory in its constructor, so the combo box
        // already has rows when it is created.
        pathModel = new PathListModel(context);
        
        pathComboBox = new PathComboBox(this, keys[19], pathModel);
        // JComboBox sizes itself from this prototype instead of measuring every entry, so a long
        // path does not widen the toolbar.
        pathComboBox.setPrototypeDisplayValue(new File(""));
        pathComboBox.putClientProperty(keys[18], keys[20]);
        // Linking the label to the combo box lets the label's mnemonic move focus to the combo
        // box.
        pathLabel.setLabelFor(pathComboBox);
        // Picking a row makes it the chooser's current directory.
        pathComboBox.addActionListener(new SelectedDirectoryListener());
        pathComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
        pathComboBox.setMaximumRowCount(8);
        
        tb.add(pathComboBox);
        
        tb.add(Box.createHorizontalStrut(context.j()));
        
        tb.add(createButton(upAction));
        tb.add(Box.createHorizontalStrut(context.k()));
        
        // The optional buttons, and the struts after them, are added only for actions that exist.
        if (homeAction != null) {
            tb.add(createButton(homeAction));
            tb.add(Box.createHorizontalStrut(context.k()));
        }
        
        if (extraAction != null) {
            tb.add(createButton(extraAction));
            tb.add(Box.createHorizontalStrut(context.k()));
        }
        
        compactViewButton = createToggleButton(compactViewAction);
        tb.add(compactViewButton);
        tb.add(Box.createHorizontalStrut(context.k()));
        
        listViewButton = createToggleButton(listViewAction);
        tb.add(listViewButton);
        tb.add(Box.createHorizontalStrut(context.k()));
        
        detailsViewButton = createToggleButton(detailsViewAction);
        tb.add(detailsViewButton);
        tb.add(Box.createHorizontalStrut(context.k()));
        
        treeViewButton = createToggleButton(treeViewAction);
        tb.add(treeViewButton);
        tb.add(Box.createHorizontalStrut(context.k()));
        
        FileChooserUI2 ui = context.h();
        
        // The starting toggle follows the UI's list size: 0 selects compact and 1 selects tree.
        // Any other value leaves no toggle selected until the first matching property change.
        switch (ui.getListSize()) {
        case 0:
            compactViewButton.setSelected(true);
            break;
        case 1:
            treeViewButton.setSelected(true);
            break;
        }
        
        // A fixed 60-pixel strut closes the toolbar after the last toggle's spacer.
        tb.add(Box.createHorizontalStrut(60));
        
        return tb;
	}
	
	
    protected JButton createButton(Action action) {
        JButton b = new JButton(action);
        // The accessible name is read from an action property and cast to String, so a non-String
        // value there would throw ClassCastException.
        b.getAccessibleContext().setAccessibleName((String) action.getValue(keys[22]));
        b.setAlignmentY(Component.CENTER_ALIGNMENT);
        b.setFocusPainted(false);
        return b;
    }
    
    
    protected JToggleButton createToggleButton(Action action) {
        JToggleButton b = new JToggleButton(action);
        b.getAccessibleContext().setAccessibleName((String) action.getValue(keys[4]));
        // The group is read back from the action. Actions without one produce a toggle that is not
        // tied to any group.
        ButtonGroup buttonGroup = (ButtonGroup) action.getValue(keys[3]);
        if (buttonGroup != null) {
            buttonGroup.add(b);
        }
        b.setAlignmentY(Component.CENTER_ALIGNMENT);
        b.setFocusPainted(false);
        return b;
    }
    
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events are told apart by source identity, because the same property name could come from
        // either the chooser or the UI.
        Object source = event.getSource();
        String name = event.getPropertyName();
        FileChooserUI2 ui = context.h();
        
        if (source == context.getFileChooser()) {
            // Only this chooser property refreshes the label; see updateLabel for which text is
            // chosen.
            if (CezanneStrings.equals(name, keys[1])) {
                updateLabel();
            }
        } else if (source == ui) {
            if (CezanneStrings.equals(name, keys[2])) {
                int listSize = ui.getListSize();
                int sc = ui.getSelectionCount();
                
                // For example, list size 0 with selection count 2 selects the details toggle. Any
                // selection count other than 1 or 2 falls back to compact.
                switch (listSize) {
                case 0:
                    switch (sc) {
                    case 1:
                        listViewButton.setSelected(true);
                        break;
                    case 2:
                        detailsViewButton.setSelected(true);
                        break;
                    default:
                        compactViewButton.setSelected(true);
                    }
                    break;
                case 1:
                    treeViewButton.setSelected(true);
                    // Tree view is only consistent with a selection count of 0. When the count is
                    // nonzero, the UI is reset with setSelectionRange(1, 0), since list size is 1
                    // on this branch.
                    if (sc != 0) {
                        ui.setSelectionRange(listSize, 0);
                    }
                    break;
                }
            } else if (CezanneStrings.equals(name, keys[0])) {
                // The new value is cast to File. loadDirectory returns early on null, leaving the
                // old rows in place.
                pathModel.loadDirectory((File) event.getNewValue());
            }
        }
    }

    
    protected void updateLabel() {
        JFileChooser fc = context.getFileChooser();
        
        LocalizedLabelText text;
        
        // A save dialog asks for a file name, so it gets the file text. Open and custom dialogs
        // get the directory text.
        if (fc.getDialogType() == JFileChooser.SAVE_DIALOG) {
            text = fileLabelText;
        } else {
            text = directoryLabelText;
        }
        
        text.applyTo(pathLabel);
    }
    
    
    /**
     * A width of -1 means the label keeps JLabel's normal sizing.
     */
    protected static class FixedWidthLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		protected int width;
        
        public FixedWidthLabel(String text, int alignment, int width) {
            super(text, alignment);
            this.width = width;
        }
        
        
        @Override
		public Dimension getPreferredSize() {
            Dimension s = super.getPreferredSize();
            if (width != -1) {
                s.width = width;
            }
            return s;
        }
        
        
        @Override
		public Dimension getMinimumSize() {
            // Making the minimum and maximum equal to the preferred size stops the toolbar's
            // layout from stretching or shrinking the label.
            return (width != -1) ? getPreferredSize() : super.getMinimumSize();
        }
        
        @Override
		public Dimension getMaximumSize() {
            return (width != -1) ? getPreferredSize() : super.getMaximumSize();
        }
    }


	protected class SelectedDirectoryListener implements ActionListener {

	    @Override
		public void actionPerformed(ActionEvent e) {
	        // The chooser's current directory is set to whatever is selected, including the
	        // directory loadDirectory has just selected.
	        File f = (File)pathComboBox.getSelectedItem();
	        
	        JFileChooser fc = context.getFileChooser();
	        
	        fc.setCurrentDirectory(f);
	    }
	}

	
	public class FileCellRenderer extends CezanneComboBoxRenderer {
		private static final long serialVersionUID = 1L;
		protected IndentedIcon indentIcon;
	    
	    public FileCellRenderer() {
            super(true);
	        indentIcon = new IndentedIcon();
	    }
	    
	    
	    @Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
	        
	    	super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

	    	// An empty cell is drawn with no text and no icon, so a missing selection shows blank.
	    	if (value == null) {
	            setText("");
	            setIcon(null);


	        } else {
	            File directory = (File)value;
	            JFileChooser fc = context.getFileChooser();
	            
	            // The leading space keeps the name from touching the icon.
	            setText(" " + fc.getName(directory));
	            setIcon(indentIcon);
	            
	            // The closed combo box renders its selected value with index -1. getDepth returns
	            // 0 for that index, so the collapsed display is never indented.
	            indentIcon.configure(CezanneJavaUtil.isLeftToRight(fc), fc.getIcon(directory), pathModel.getDepth(index));
	        }
	        
	        return this;
	    }
	}
	
	
	/**
	 * Holds the rows in files and a matching depths array, which is rebuilt on every load so that
	 * index j in both always refers to the same row.
	 */
	public class PathListModel extends AbstractListModel<File> implements ComboBoxModel<File> {
		private static final long serialVersionUID = 1L;
		protected CezanneRolloverAware context;
		protected Vector<File> files;
		protected int[] depths;
		protected File selectedFile;
	    
	    public PathListModel(CezanneRolloverAware c) {
	        context = c;
	        this.files = new Vector<>();
	        
	        File curDir = c.getFileChooser().getCurrentDirectory();
	        
	        // With no current directory, the list stays empty and nothing is selected.
	        if (curDir != null) {
	            loadDirectory(curDir);
	        }
	    }
	    
	    
	    // lists the roots and inserts the path down to the given directory below its root
	    public void loadDirectory(File currentDirectory) {
	        if (currentDirectory == null) {
	            return;
	        }
	        
	        // The list is rebuilt from scratch each time, so rows for earlier directories never
	        // accumulate.
	        files.clear();
	        
	        File[] roots;
        
	        // When context.u() is true, the top-level entries come from the UI's selected files.
	        // Otherwise they are the file system view's roots.
	        if (context.u()) {
	            roots = context.h().getSelectedFiles();
	        } else {
	            roots = context.getFileChooser().getFileSystemView().getRoots();
	        }
	        
	        files.addAll(Arrays.asList(roots));
	        
	        File canonicalRoot = null;
	        
	        // Canonicalizing lets ancestors compare equal to the root entries. If that fails with
	        // an IOException, the path is used as given.
	        try {
	            canonicalRoot = currentDirectory.getCanonicalFile();
	        } catch (IOException e) {
	            canonicalRoot = currentDirectory;
	        }
	        
	        Vector<File> route = new Vector<File>(10);
	        
	        File file = canonicalRoot;
	        
	        // The route runs from the directory up to its top ancestor, so index 0 is the
	        // directory itself and the last entry has no parent.
	        do {
	            route.addElement(file);
	        } while ((file = file.getParentFile()) != null);
	        
	        int size = route.size();
	        
	        // The nearest ancestor that is already listed anchors the insertion, and the levels
	        // below it are inserted after it, top-down. For roots [/] and /usr/lib, the route is
	        // [/usr/lib, /usr, /] and j=2 matches / at 0. Then k=1 puts /usr at 1 and k=0 puts
	        // /usr/lib at 2. If no route entry is listed, only the top-level entries remain.
	        for (int j = 0; j < size; ++j) {
	            File f = (File)route.get(j);
	            
	            if (files.contains(f)) {
	                int topIndex = files.indexOf(f);
	                
	                for (int k = j - 1; k >= 0; --k) {
	                    files.insertElementAt(route.get(k), topIndex + j - k);
	                }
	                
	                break;
	            }
	        }
	        
	        // Depths are recomputed before the selection change fires, so the renderer never reads
	        // depths for the old rows.
	        computeDepths();
	        setSelectedItem(canonicalRoot);
	    }
	    
	    
	    /**
	     * Each row's depth is one more than that of the nearest earlier row equal to its parent;
	     * rows with no such row get 0. For [/, /usr, /usr/lib], that gives 0, 1, 2.
	     */
	    protected void computeDepths() {
	        depths = new int[files.size()];
	        
	        for (int j = 0; j < depths.length; ++j) {
	            File parent = ((File)files.get(j)).getParentFile();
	            depths[j] = 0;
	            
	            for (int k = j - 1; parent != null && k >= 0; --k) {
	                if (parent.equals(files.get(k))) {
	                    depths[j] = depths[k] + 1;
	                    break;
	                }
	            }
	        }
	    }
	    
	    
	    public int getDepth(int index) {
	        // Any out-of-range index, including -1, gives depth 0 instead of throwing.
	        if (depths != null && index >= 0 && index < depths.length) {
	            return depths[index];
	        } else {
	            return 0;
	        }
	    }
	    
	    @Override
		public void setSelectedItem(Object option) {
	        selectedFile = (File)option;
	        // The range -1,-1 is the ComboBoxModel convention for announcing a change of selection
	        // rather than of rows.
	        fireContentsChanged(this, -1, -1);
	    }
	    
	    @Override
		public Object getSelectedItem() {
	        return selectedFile;
	    }
	    
	    @Override
		public int getSize() {
	        return files.size();
	    }
	    
	    @Override
		public File getElementAt(int i) {
	        // Vector's own bounds check applies, so an index outside 0 to getSize()-1 throws.
	        return (File)files.elementAt(i);
	    }
	}

}
