/*
 * Adds region-based styling to a NetBeans tabbed container UI while keeping the inherited install
 * flow. install attaches a region UI to the container and uninstall removes it. The content
 * displayer gets its own panel UI for the content region. The container's client-properties tag is
 * copied to the tab displayer and the content displayer once when listeners are installed, and
 * again on each relevant property change. A superclass field reached by reflection records whether
 * model and selection listeners are attached, and this class keeps it in step when it attaches or
 * detaches them.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.swing.tabcontrol.TabDisplayerUI;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabbedContainerUI;

@ReflectionTarget @CodeGroup("cezanne-netbeans")
public class CezanneNetBeansTabbedContainerUI extends DefaultTabbedContainerUI implements PropertyChangeListener {
    @ReflectionTarget
    public CezanneNetBeansTabbedContainerUI(final JComponent comp) {
        // The cast requires the component to be a TabbedContainer.
        super((TabbedContainer)comp);
    }

    @Override
    protected void installContentDisplayer() {
        // Only type 0 containers that have no tag yet get a default tag, set before the inherited
        // content displayer install, so an existing tag is never overwritten.
        if (container.getType() == 0 && CezanneUtil.getClientPropertiesTag(container) == null) {
            CezanneUtil.setClientPropertiesTag(container, tags[1]);
        }
        super.installContentDisplayer();
    }

    @Override
    protected void install() {
        super.install();
        containerAttachment = new AttachedRegionUI<TabbedContainer>(container, CezanneSwingRegions.TABBED_PANE);
        containerAttachment.setTag(tags[0]);
        containerAttachment.setDirection(CezanneDirection.NORTH);
        containerAttachment.installUI(container);
        // Listeners are attached here only if the reflective superclass field exists and the
        // container is already showing. Otherwise the method returns after the region install and
        // leaves the flag as it is.
        if (!listenersAttached.exists() || !container.isShowing()) return;
        attachModelAndSelectionListeners();
        listenersAttached.set(this, true);
    }
    @Override
    protected void uninstall() {
        // Listener detach and flag reset come first, then the region, then the inherited
        // uninstall, which reverses the order used in install.
        if (listenersAttached.exists() && Boolean.TRUE.equals(listenersAttached.get(this))) {
            detachModelAndSelectionListeners();
            listenersAttached.set(this, false);
        }

        if (containerAttachment != null) {
            containerAttachment.uninstallUI(container);
            containerAttachment = null;
        }
        super.uninstall();
    }
    @Override
    protected void uninstallDisplayers() {
        // The tab displayer's UI is uninstalled explicitly before the inherited displayer
        // teardown; a null displayer or null UI skips this.
        if (tabDisplayer != null) {
            TabDisplayerUI ui = tabDisplayer.getUI();
            if (ui != null) {
                ui.uninstallUI(tabDisplayer);
            }
        }
        super.uninstallDisplayers();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Registered after the inherited listeners, and the immediate sync then copies the tag the
        // container already has, since later changes arrive only through propertyChange.
        container.addPropertyChangeListener(this);
        syncClientProperties();
    }
    @Override
    protected void uninstallListeners() {
        container.removePropertyChangeListener(this);
        super.uninstallListeners();
    }
    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        // A null context is passed while the region is not installed; CezanneUtil decides which
        // changes count.
        if (CezanneUtil.isRelevantChange(pce, containerAttachment == null ? null : containerAttachment.getContext())) {
            syncClientProperties();
        }
    }

    protected void syncClientProperties() {
        // Whatever tag the container holds, including null, is pushed unchanged to both
        // displayers.
        final String clientPropertiesTag = CezanneUtil.getClientPropertiesTag(container);
        CezanneUtil.setClientPropertiesTag(tabDisplayer, clientPropertiesTag);
        CezanneUtil.setClientPropertiesTag(this.contentDisplayer, clientPropertiesTag);
    }

    /**
     * Left empty, so it installs no borders.
     */
    protected void installBorders() {

    }

    @Override
    protected JPanel createContentDisplayer() {
        final JPanel result = super.createContentDisplayer();
        // The panel from the inherited factory keeps its setup but is given a ContentDisplayerUI.
        result.setUI(new ContentDisplayerUI());
        return result;
    }

    /**
     * Set in install and cleared in uninstall; propertyChange checks it for null.
     */
    protected AttachedRegionUI<TabbedContainer> containerAttachment;

    public void refreshDisplayer() {
        // Only an editor tab displayer UI has its tabs refreshed, but any tab displayer is
        // revalidated and repainted.
        if (tabDisplayer != null) {
            final TabDisplayerUI ui = tabDisplayer.getUI();
            if (ui instanceof CezanneNetBeansEditorTabDisplayerUI) {
                ((CezanneNetBeansEditorTabDisplayerUI)ui).refreshTabs();
            }
            tabDisplayer.revalidate();
            tabDisplayer.repaint();
        }
    }

    protected static class ContentDisplayerUI extends CezannePanelUI implements CezannePropertiesTabbedPaneContent {
        @Override
        public void installContext(final JPanel panel) {
            // Attaches the tabbed-pane content region to the panel and marks the attached region
            // non-opaque.
            attachedUI = CezanneUtil.attachRegion(this, panel, CezanneSwingRegions.TABBED_PANE_CONTENT);
            attachedUI.setOpaque(false);
        }

        @Override
        public CezanneDirection getRegionDirection() {
            return CezanneDirection.NORTH;
        }
    }

    /**
     * Index 0 is the container region tag, index 1 is the default client-properties tag, and index
     * 2 names the superclass field.
     */
    private static final String[] tags;
    /**
     * Wraps a Boolean field of DefaultTabbedContainerUI named by tags[2]. install and uninstall
     * touch it only when exists() is true.
     */
    protected static final ReflectiveField<Boolean> listenersAttached;
    static {
        tags = new String[] {decode(""), decode(""), decode("")};
        listenersAttached = new ReflectiveField<Boolean>(DefaultTabbedContainerUI.class, tags[2]);
    }

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            final int key;
            // The key cycles through 46, 9, 114, 127 and 37 by i % 5, so index 6 uses 6 % 5 = 1
            // and key 9.
            switch (i % 5) {
            case 0:
                key = 46;
                break;
            case 1:
                key = 9;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 127;
                break;
            default:
                key = 37;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
