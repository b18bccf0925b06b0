/*
 * Extends the JDK FilePane with a layout mode kept alongside its view type, a custom cell renderer
 * and a view menu of four radio items. setViewMode stores both values, then calls updateList to
 * reconfigure the list's client property, renderer alignment and prototype size, and
 * selectViewItem to sync the menu. createList finds the JList inside the panel the superclass
 * builds and installs DetailsCellRenderer, which prefers icons from an IconFileView. The pane
 * listens to its file chooser from construction until dispose.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.swing.ChooserUI;
import de.gardarix.cezanne.swing.IconFileView;
import de.gardarix.cezanne.swing.ViewAction;
import de.gardarix.cezanne.util.ComponentCleaner;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FileChooserUI;

import sun.swing.FilePane;

@CodeGroup("cezanne-jvm")
public class DetailsFilePane extends FilePane implements ComponentCleaner.Disposable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Filled at class load. Index 0 is the list client property key, index 2 the menu title key,
     * indexes 1, 3, 4 and 5 are the action keys, and index 6 names the prototype file.
     */
    private static final String strings[] = decodeStrings(new String[]{"", "", "", "", "", "", ""});
    
    /**
     * A File is used as the prototype because DetailsCellRenderer casts every value to File.
     */
    protected static final File prototypeFile = new File(strings[6]);
    
    /**
     * Set by createList and null until then; updateList does nothing while it is null.
     */
    protected JList list;
    /**
     * Starts at 0. updateList treats 0 as text beside the icon and any other value as text below
     * it, and selectViewItem maps 1 and 2 to the list and details items.
     */
    protected int layoutMode;
    
    // view menu items
    protected JRadioButtonMenuItem iconItem, listItem, detailsItem, thumbnailItem;
    protected JMenu viewMenu;
    
    
    public DetailsFilePane(FileChooserUIAccessor ua) {
        super(ua);
        
        layoutMode = 0;
        // The pane itself is the listener registered here; dispose removes it again.
        getFileChooser().addPropertyChangeListener(this);
    }
    
    // XOR-decodes the obfuscated string constants
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                // The key cycles over five values by position modulo 5, so position 5 reuses the
                // key of position 0.
                switch (pos % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
    
    @Override
    public void dispose() {
        // Unregistering stops the chooser from holding and notifying this pane after disposal.
        getFileChooser().removePropertyChangeListener(this);
        // Each clearButton result is stored back into its own field.
        iconItem = ComponentCleaner.clearButton(iconItem);
        listItem = ComponentCleaner.clearButton(listItem);
        detailsItem = ComponentCleaner.clearButton(detailsItem);
        thumbnailItem = ComponentCleaner.clearButton(thumbnailItem);
    }
    
    public int getLayoutMode() {
        return layoutMode;
    }
    
    public void setViewMode(int viewMode, int layoutMode) {
        // Returns without touching the list or the menu when both values already match.
        if ((viewMode == getViewType()) && (layoutMode == getLayoutMode()))
            return;
        
        // layoutMode is stored before setViewType, and updateList and selectViewItem run only
        // after both, because each reads the two values together.
        this.layoutMode = layoutMode;
        setViewType(viewMode);
        updateList();
        selectViewItem();
    }
    
    @Override
    public JPanel createList() {
        // The local list is the panel built by FilePane; the field list is the JList found inside
        // it.
        JPanel list = super.createList();
        
        // establish our custom renderer
        this.list = findComponent(list, JList.class);
        // If no JList is found, the default renderer stays and updateList keeps returning early.
        if (this.list != null) {
            this.list.setCellRenderer(new DetailsCellRenderer(this));
            updateList();
        }
        
        return list;
    }
    
    /**
     * Searches the component tree depth-first for the first component of the given type.
     */
    protected <T> T findComponent(Component component, Class<T> c) {
        // The root is checked before its children, so a JList passed directly is returned as is.
        // The unchecked cast is guarded by isInstance.
        if (c.isInstance(component))
            return (T) component;
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T sub = findComponent(child, c);
                if (sub != null)
                    return sub;
            }
        }
        return null;
    }
    
    protected void updateList() {
        if (list == null)
            return;
        
        // Example: with an IconFileView, view type 0 and layout mode 2, the property becomes
        // FALSE. With layout mode 0, view type 1 or no IconFileView, it stays TRUE.
        Boolean propertyValue = Boolean.TRUE;
        if ((getDetailsFileView() != null)
            && (getViewType() == 0)
            && ((getLayoutMode() == 1) || (getLayoutMode() == 2))) {
            propertyValue = Boolean.FALSE;
        }
        
        Font font = list.getFont();
        list.putClientProperty(strings[0], propertyValue);
        list.setFont(font);
        
        // The cast holds because list is assigned only in createList, right before the
        // DetailsCellRenderer is installed.
        DetailsCellRenderer renderer = (DetailsCellRenderer) list.getCellRenderer();
        // Layout 0 puts the text beside a vertically centered icon; any other layout centers the
        // text under a bottom-aligned icon. Horizontal alignment is set only in the else branch,
        // so switching back to 0 keeps CENTER.
        if (getLayoutMode() == 0) {
            renderer.setHorizontalTextPosition(SwingConstants.TRAILING);
            renderer.setVerticalTextPosition(SwingConstants.CENTER);
            renderer.setVerticalAlignment(SwingConstants.CENTER);
        }
        else {
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setHorizontalTextPosition(SwingConstants.CENTER);
            renderer.setVerticalTextPosition(SwingConstants.BOTTOM);
            renderer.setVerticalAlignment(SwingConstants.BOTTOM);
        }
        
        // reset the prototype so the cell size is recomputed
        list.setPrototypeCellValue(null);
        // This runs after the renderer is reconfigured, so the cell size is measured with the new
        // text position.
        list.setPrototypeCellValue(prototypeFile);
    }
    
    protected FileView getCurrentFileView() {
        JFileChooser fileChooser = getFileChooser();
        final FileChooserUI ui = fileChooser.getUI();
        // Asks the chooser's installed UI, so the result follows whatever file view that UI
        // supplies.
        return ui.getFileView(fileChooser);
    }
    
    protected IconFileView getDetailsFileView() {
        FileView fileView = getCurrentFileView();
        // A null result means no IconFileView is active. The renderer then uses no custom icons,
        // and updateList keeps its property at TRUE.
        if (fileView instanceof IconFileView)
            return (IconFileView) fileView;
        return null;
    }
    
    @Override
    public JMenu getViewMenu() {
        // The menu is built once and cached; later calls return the same instance even if the
        // chooser's UI changes.
        if (viewMenu == null) {
            JFileChooser fc = getFileChooser();
            FileChooserUI ui = fc.getUI();
            // Only a ChooserUI supplies the FileChooserUI2 that the view actions are built with;
            // for any other UI the superclass menu is used.
            if (ui instanceof ChooserUI) {
                ChooserUI chooserUI = (ChooserUI) ui;
                FileChooserUI2 fcui = chooserUI.getFileChooserUI2();
                
                ButtonGroup viewGroup = new ButtonGroup();
                String menuKey = UIManager.getString(strings[2], fc.getLocale());
                viewMenu = new JMenu(menuKey);
                
                // Each ViewAction carries a view type and a layout mode: icon 0/0, list 0/1,
                // details 0/2, thumbnail 1/0, matching the cases in selectViewItem. The
                // ButtonGroup keeps at most one item selected.
                iconItem = new JRadioButtonMenuItem(chooserUI.configureAction(strings[1], new ViewAction(fcui, 0, 0)));
                viewGroup.add(iconItem);
                viewMenu.add(iconItem);
                
                listItem = new JRadioButtonMenuItem(chooserUI.configureAction(strings[5], new ViewAction(fcui, 0, 1)));
                viewGroup.add(listItem);
                viewMenu.add(listItem);
                
                detailsItem = new JRadioButtonMenuItem(chooserUI.configureAction(strings[3], new ViewAction(fcui, 0, 2)));
                viewGroup.add(detailsItem);
                viewMenu.add(detailsItem);
                
                thumbnailItem = new JRadioButtonMenuItem(chooserUI.configureAction(strings[4], new ViewAction(fcui, 1, 0)));
                viewGroup.add(thumbnailItem);
                viewMenu.add(thumbnailItem);
                
                // Marks the item for the current mode, since the mode may have been set before
                // these items existed.
                selectViewItem();
            }
            else {
                viewMenu = super.getViewMenu();
            }
        }
        return viewMenu;
    }
    
    protected void selectViewItem() {
        // The item fields are null-checked because setViewMode can run before getViewMenu creates
        // them. Layout modes other than 1 and 2 select the icon item, and view types other than 0
        // and 1 select nothing.
        switch (getViewType()) {
            case 0:
                switch (getLayoutMode()) {
                    default:
                        if (iconItem != null)
                            iconItem.setSelected(true);
                        break;
                    case 1:
                        if (listItem != null)
                            listItem.setSelected(true);
                        break;
                    case 2:
                        if (detailsItem != null)
                            detailsItem.setSelected(true);
                        break;
                }
                break;
            case 1:
                if (thumbnailItem != null) {
                    thumbnailItem.setSelected(true);
                }
                break;
        }
    }
    
    // === Custom Renderer =============================================================================================
    
    protected static class DetailsCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;
        
        /**
         * Gives the renderer access to the owning pane's file chooser and its current file view on
         * every paint.
         */
        protected DetailsFilePane owner;
        
        
        public DetailsCellRenderer(DetailsFilePane owner) {
            this.owner = owner;
        }
        
        /**
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object,
         *      int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass sets colors and border for the selection state; text, font and icon
            // are replaced afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            JFileChooser chooser = owner.getFileChooser();
            
            // Values must be Files; anything else throws a ClassCastException here.
            File f = (File) value;
            String text = chooser.getName(f);
            setText(text);
            setFont(list.getFont());
            
            Icon icon = null;
            IconFileView fileView = owner.getDetailsFileView();
            if (fileView != null) {
                // A custom icon from the IconFileView takes precedence over the chooser's own
                // icon.
                icon = fileView.getCustomIcon(f);
            }
            if (icon == null) {
                icon = chooser.getIcon(f);
            }
            // When there is no icon at all, traversable entries get the separator appended, so a
            // directory docs shows as docs/ where the separator is a slash.
            if (icon != null) {
                setIcon(icon);
            }
            else if (chooser.getFileSystemView().isTraversable(f)) {
                setText(text + File.separator);
            }
            return this;
        }
    }
}
