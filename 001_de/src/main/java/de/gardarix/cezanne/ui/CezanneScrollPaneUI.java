/*
 * Supplies the Swing look-and-feel delegate for JScrollPane, built on BasicScrollPaneUI and driven
 * by a ComponentStyle2 binding. installUI creates the binding before calling super, so the
 * installDefaults and installListeners callbacks can reach the pane through getComponent2.
 * uninstallUI runs super first and disposes the binding only afterwards. Painting goes through the
 * scheme returned by copyScheme, and paint2 draws the viewport border. The listener adapter chosen
 * in setActive supplies the flags that getFlags reports, and property changes either re-register
 * the binding host or force a relayout and repaint.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.CezanneComponentView;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesScrollPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollPaneUI;

@UiMarker
public class CezanneScrollPaneUI extends BasicScrollPaneUI implements CezanneComponentView<JScrollPane>,
        CezannePropertiesScrollPane, PropertyChangeListener
{

    /**
     * Binding to the scroll pane, created in installUI and nulled in uninstallUI; getComponent2
     * reads the pane from it, so nearly every method needs it to be non-null.
     */
    protected ComponentStyle2<JScrollPane>            paneBinding;
    /**
     * Layout that installDefaults replaced and uninstallDefaults puts back; it is null when the
     * pane had no layout before.
     */
    protected LayoutManager                     savedLayout;

    /**
     * Adapter looked up from the style in setActive; getFlags and uninstallUI call it without a
     * null check, so setActive must have run before they do.
     */
    protected CezanneScrollPaneListenerAdapter               bindingRegistry;

    private static final String WATCHED_PROPERTY;

    static
    {
        // XOR-decoded at class initialization
        char[] chars = "".toCharArray();
        int index = 0;
        // The key cycles through five values chosen by the index modulo 5.
        while (index < chars.length)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        WATCHED_PROPERTY = new String(chars).intern();
    }

    @UiMarker
    public static ComponentUI createUI(JComponent c)
    {
        return new CezanneScrollPaneUI();
    }

    @Override
    public void installUI(JComponent c)
    {
        // The binding must exist before super.installUI, because the installDefaults and
        // installListeners callbacks it triggers reach the pane through getComponent2.
        paneBinding = CezanneUtils.bind((JScrollPane) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        // Super runs first so uninstallDefaults and uninstallListeners still see a live binding;
        // the adapter is detached and the binding disposed only after that.
        super.uninstallUI(c);

        bindingRegistry.onUninstalled(this);
        paneBinding.dispose();
        paneBinding = null;
    }

    @Override
    protected void installDefaults(JScrollPane scrollPane)
    {
        // A viewport border of UIResource type is cleared, while one the application set is kept.
        if (getComponent2().getViewportBorder() instanceof UIResource)
            getComponent2().setViewportBorder(null);
        // Only a missing layout or a UIResource layout is replaced, so a layout the application
        // set stays in place.
        if (getComponent2().getLayout() == null || getComponent2().getLayout() instanceof UIResource)
        {
            savedLayout = getComponent2().getLayout();
            getComponent2().setLayout(new CezanneScrollPaneLayout());
        }
        paneBinding.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults(JScrollPane scrollPane)
    {
        copyScheme().release();
        // The saved layout goes back only if the pane still holds this delegate's layout, so a
        // layout set by the application in the meantime is left alone.
        if (getComponent2().getLayout() instanceof CezanneScrollPaneLayout)
            getComponent2().setLayout(savedLayout);
        savedLayout = null;

        if (getComponent2().getViewportBorder() instanceof UIResource)
            getComponent2().setViewportBorder(null);
    }

    @Override
    protected void installListeners(JScrollPane c)
    {
        super.installListeners(c);
        getComponent2().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(JComponent c)
    {
        getComponent2().removePropertyChangeListener(this);
        super.uninstallListeners(c);
    }

    @Override
    public void setActive(ComponentStyle2<JScrollPane> style, boolean active)
    {
        // Detaches this view from the previous adapter before a new one is attached, so it is
        // never registered with two adapters at once.
        if (bindingRegistry != null)
            bindingRegistry.onUninstalled(this);

        bindingRegistry = LISTENER_ADAPTER.get(style);
        bindingRegistry.onInstalled(this);

        // When the style is inactive, the keyboard actions are removed and installed again, which
        // rebuilds them.
        if (!active)
        {
            uninstallKeyboardActions(getComponent2());
            installKeyboardActions(getComponent2());
        }
    }

    @Override
    public JScrollPane getComponent2()
    {
        return paneBinding.getComponent();
    }

    @Override
    public ComponentStyle2<JScrollPane> copyScheme()
    {
        return paneBinding.forComponent(this);
    }

    @Override
    public int getFlags()
    {
        // The cached component state goes through the adapter, which may change the flags before
        // they are returned.
        return bindingRegistry.adjustValue(this, ComponentStateCache.getState(getComponent2()));
    }

    @Override
    public Orientation getBorder2()
    {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        // update and paint differ only in the boolean they pass to the scheme's paint.
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2<JScrollPane> style, Graphics g)
    {
        // Draws only the viewport border, inside getViewportBorderBounds, and only when a border
        // is set.
        Border vpb = scrollpane.getViewportBorder();
        if (vpb != null)
        {
            Rectangle r = scrollpane.getViewportBorderBounds();
            vpb.paintBorder(scrollpane, g, r.x, r.y, r.width, r.height);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // A relevant change re-registers the host and returns early, so the watched-property check
        // is skipped for that event.
        if (CezanneUtils.isRelevantChange(evt))
        {
            paneBinding.setComponentHost(this);
            return;
        }
        if (WATCHED_PROPERTY.equals(evt.getPropertyName()))
        {
            scrollpane.revalidate();
            scrollpane.repaint();
        }
    }

    // Lets the viewport layout adjust the viewport before syncing
    @Override
    protected void syncScrollPaneWithViewport()
    {
        JViewport vp = scrollpane.getViewport();
        LayoutManager lm = vp.getLayout();
        if (lm instanceof CezanneViewportLayout)
            ((CezanneViewportLayout) lm).alignViewportRtl(vp);
        super.syncScrollPaneWithViewport();
    }

    /**
     * Same as {@link #getComponent2()}.
     */
    public JScrollPane getJComponent() {
        return getComponent2();
    }

    /** Hook for subclasses that apply the style of a Cezanne context to the scroll pane. */
    public void installStyle(CezanneContext<JScrollPane> context, boolean force) {
    }

    /** Hook for subclasses that paint through a Cezanne context; the scroll pane itself paints nothing more. */
    public void paint(CezanneContext<JScrollPane> context, Graphics g) {
    }

    /** The style context of the scroll pane, created on first use. */
    protected CezanneContext<JScrollPane> context;

    /**
     * @return The style context of the scroll pane, used by the scroll pane services to look up borders.
     */
    public CezanneContext<JScrollPane> getContext() {
        JScrollPane pane = getComponent2();
        // The context is rebuilt when it is missing or was made for a different component than the
        // one the binding now holds.
        if (context == null || context.getComponent() != pane) {
            context = CezanneUtil.createContext(this, pane);
        }
        return context;
    }
}
