/*
 * Swing look-and-feel delegate for JFileChooser, built on FileChooserUIBase, that takes its
 * painting, icons, renderers and component keys from a ComponentStyle2 bound in installUI. The
 * delegate is bound before the base install runs, since installDefaults and installIcons rely on
 * it, and it is disposed only after the base uninstall. The list view panel stores its JList in
 * fileList and hides that list's vertical scrollbar. The details view wraps the table's default
 * renderer and routes all table mouse listeners through one proxy that also receives fileList.
 * Property changes that isRelevantChange accepts only re-host the delegate.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesFileChooser;
import de.gardarix.cezanne.sun.FileChooserUIBase;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableCellRenderer;

@UiMarker
public class CezanneFileChooserUI extends FileChooserUIBase implements ComponentView, CezannePropertiesFileChooser, PropertyChangeListener {
    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneFileChooserUI((JFileChooser)c);
    }

    public CezanneFileChooserUI(JFileChooser filechooser) {
        super(filechooser);
        // The file view keeps a reference back to this UI.
        cezanneFileView = new CezanneFileView(this);
    }

    protected ComponentStyle2<JFileChooser> delegate;
    /**
     * JList found in the last list view panel built; null until createListViewPanel finds one, and
     * handed to the mouse proxy of the details table.
     */
    protected JList fileList;

    // installation

    @Override
    public void installUI(JComponent host) {
        delegate = CezanneUtils.bind((JFileChooser)host);
        super.installUI(host);
    }

    @Override
    public void uninstallUI(JComponent host) {
        super.uninstallUI(host);
        delegate.dispose();
        delegate = null;
    }

    // defaults installation

    @Override
    protected void installDefaults(JFileChooser fc) {
        // The host is set before the base defaults are installed.
        delegate.setComponentHost(this);
        super.installDefaults(fc);
    }

    @Override
    protected void uninstallDefaults(JFileChooser fc) {
        // The scheme is released before the base defaults go, while delegate is still bound.
        copyScheme().release();
        super.uninstallDefaults(fc);
    }

    // listener installation

    @Override
    protected void installListeners(JFileChooser fc) {
        super.installListeners(fc);
        // Added after the base listeners and removed before them in uninstallListeners.
        getChooser().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(JFileChooser fc) {
        getChooser().removePropertyChangeListener(this);
        super.uninstallListeners(fc);
    }

    // active handling

    @Override
    public void setActive(ComponentStyle2 style, boolean active) {
        // keyboard actions are not reinstalled
    }

    // public interface methods

    public JFileChooser getChooser() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JFileChooser> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        // Only the cached component state is returned; no extra bits are added here.
        return ComponentStateCache.getState(getChooser());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void update(Graphics graphics, JComponent host) {
        // update passes true and paint passes false to the scheme; paint2 adds no drawing of its
        // own.
        copyScheme().paint(this, graphics, true);
    }

    @Override
    public void paint(Graphics graphics, JComponent c) {
        copyScheme().paint(this, graphics, false);
    }

    @Override
    public void paint2(ComponentStyle2 scheme, Graphics graphics) {
        // empty
    }

    // component properties listeners

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (CezanneUtils.isRelevantChange(evt)) {
            delegate.setComponentHost(this);
        }
    }

    // BasicFileChooserUI extension

    @Override
    protected void installStrings(JFileChooser fc) {
        super.installStrings(fc);
        Locale lc = fc.getLocale();
        // After the base strings, three locale-specific int resources keyed by strings[0] to
        // strings[2] are read into fields of the base class.
        thirdResourceValue = CezanneUtils.getIntResource(strings[2], lc);
        secondResourceValue = CezanneUtils.getIntResource(strings[1], lc);
        firstResourceValue = CezanneUtils.getIntResource(strings[0], lc);
    }

    // extension
    @Override
    protected void installIcons(JFileChooser fc) {
        // A single scheme copy supplies all ten icons, each through its own helper.
        ComponentStyle2 scheme = copyScheme();
        directoryIcon = AbsoluteFlagReader.getIcon(scheme);
        fileIcon = AcceleratorFormatter.getIcon(scheme);
        computerIcon = CezanneSplitPaneDivider.getIcon(scheme);
        hardDriveIcon = CezanneTreeComponentListener.getIcon(scheme);
        floppyDriveIcon = CezannePanelMouseHandler.getIcon(scheme);
        newFolderIcon = TitleBarMouseHandler.get(scheme);
        upFolderIcon = ArrowButtonMouseListener.get(scheme);
        homeFolderIcon = DividerDragListener.get(scheme);
        detailsViewIcon = DetailsViewIconProvider.get(scheme);
        listViewIcon = BarRenderer.get(scheme);
    }

    @Override
    protected ListCellRenderer createFileListRenderer(JFileChooser chooser) {
        // The list renderer keeps a reference to this UI.
        return new FileListCellRenderer(this);
    }

    @Override
    protected ListCellRenderer createFilterRenderer() {
        return new FileFilterCellRenderer();
    }

    @Override
    public void installComponents(JFileChooser fc) {
        super.installComponents(fc);
        // Each styled component gets its own style key, but only if the base installation created
        // it.
        if (primaryStyledComponent != null) {
            CezanneUtils.setComponentKey(primaryStyledComponent, strings[3]);
        }
        if (secondaryStyledComponent != null) {
            CezanneUtils.setComponentKey(secondaryStyledComponent, strings[4]);
        }
    }

    @Override
    protected JPanel createListViewPanel(JFileChooser fc) {
        JPanel dv = super.createListViewPanel(fc);

        fileList = CezanneUtils.findComponent(dv, JList.class);
        // The scrollbar is hidden only when the list sits directly in the viewport of a
        // JScrollPane.
        if (fileList != null && fileList.getParent() instanceof JViewport && fileList.getParent().getParent() instanceof JScrollPane) {
             JScrollPane pane = (JScrollPane)fileList.getParent().getParent();
            pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        return dv;
    }

    @Override
    protected JPanel createDetailsViewPanel(JFileChooser fc) {
        // Built from filePane directly, without calling super.
        JPanel dv = filePane.createDetailsView();
        JTable table = CezanneUtils.findComponent(dv, JTable.class);

        if (table != null) {
            // The default Object renderer must be a DefaultTableCellRenderer, or this cast throws;
            // the new renderer wraps it.
            table.setDefaultRenderer(Object.class, new FileTableCellRenderer((DefaultTableCellRenderer)table.getDefaultRenderer(Object.class)));
            // All existing mouse listeners are detached and passed, together with fileList, to one
            // proxy, so every table mouse event goes through it; fileList is null if no list was
            // found yet.
            MouseListener[] mls = table.getMouseListeners();
            for (MouseListener ml : mls) {
                table.removeMouseListener(ml);
            }
            table.addMouseListener(new CezanneMouseListenerProxy(fileList, mls));
        }
        return dv;
    }

    @Override
    public JComponent getComponent2() {
        return getChooser();
    }

    /**
     * Resource and component-key names used above, built once in the static block below with the
     * index-cycled XOR keys.
     */
    private static final String strings[];
    static {
        // decode the XOR-encoded strings
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            strings[n] = new String(chars).intern();
        }
    }
}
