/*
 * Look-and-feel delegate for a JSplitPane, built on SplitPaneContext, that paints through a bound
 * ComponentStyle2 and three helper objects: a center divider and a decoration for each side.
 * installUI creates and installs the helpers before super.installUI and attaches them afterwards;
 * relevant property changes re-attach them, and deactivation runs detach and then attach. paint2
 * runs the inherited paint and then paints each side helper over the bounds of its component,
 * grown by that helper's insets. finishedPaintingChildren draws the center divider clipped to the
 * divider strip, and focus traversal on the pane is limited to Tab and Shift-Tab through static
 * key sets shared by all instances.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSplitPane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;

@UiMarker
public class CezanneSplitPaneUI extends SplitPaneContext implements ComponentView<JSplitPane>, CezannePropertiesSplitPane, PropertyChangeListener
{
    /*-- Constants -----------------------------------------------------------------------------------------------*/

    protected static Set<KeyStroke> forwardTraversalKeys = null;
    /**
     * Both sets are created on the first call of their getter and then shared by every instance.
     */
    protected static Set<KeyStroke> backwardTraversalKeys = null;

    private static final String[] strings2;

    // decodes the string table
    static
    {
        // Builds the three-entry table strings2 with the same per-character XOR scheme but a
        // different five-value key. State -1 fills slot 0, state 0 fills slot 1, and state 1 fills
        // slot 2 and publishes the table.
        String[] table = new String[3];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decode:
        while (true)
        {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length <= 1)
            {
                done = 0;
            }
            else
            {
                done = 1;
            }
            while (true)
            {
                if (done == 0)
                {
                    char[] work = buffer;
                    int index = pos;
                    while (index < work.length)
                    {
                        char ch = work[index];
                        int key;
                        // The key depends on pos modulo 5, so position 6 uses the case-1 value.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 78;
                                break;
                            case 1:
                                key = 15;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 122;
                                break;
                            default:
                                key = 103;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        // limit is nonzero whenever this body runs, so each pass decodes one
                        // character before the limit check.
                        if (limit != 0)
                        {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    done = 1;
                    continue;
                }
                if (limit <= pos)
                {
                    String decoded = new String(buffer).intern();
                    switch (state)
                    {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            strings2 = table;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    /*-- Member vars ---------------------------------------------------------------------------------------------*/
    
    protected ComponentStyle2<JSplitPane> style;

    /**
     * leftDivider and rightDivider paint around the left and right components and supply their
     * insets; centerDivider paints the divider strip.
     */
    protected CezanneSplitPaneChild leftDivider;
    protected CezanneSplitPaneChild rightDivider;
    protected CezanneSplitPaneCenterDivider centerDivider;

    /**
     * Set from the style on every setActive call; while it is false, isUsable returns false
     * whatever the superclass says.
     */
    protected boolean delegateUsable;

    /*-- Factory -------------------------------------------------------------------------------------------------*/

    @UiMarker
    public static ComponentUI createUI(JComponent x)
    {
        return new CezanneSplitPaneUI();
    }

    /*-- Methods -------------------------------------------------------------------------------------------------*/

    @Override
    public void installUI(JComponent x)
    {
        style = CezanneUtils.bind((JSplitPane) x);

        // The helpers exist before super.installUI, because getLeftInsets and getRightInsets
        // dereference the side helpers. attach runs only after super has finished installing the
        // pane.
        centerDivider = new CezanneSplitPaneCenterDivider(this);
        centerDivider.install();
        leftDivider = new CezanneSplitPaneChild(this, true);
        leftDivider.install();
        rightDivider = new CezanneSplitPaneChild(this, false);
        rightDivider.install();

        super.installUI(x);
        centerDivider.attach();
        leftDivider.attach();
        rightDivider.attach();
    }

    @Override
    public void uninstallUI(JComponent x)
    {
        // Helpers are uninstalled before super. style is kept until super.uninstallUI returns,
        // because getSplitPane and copyScheme read it.
        centerDivider.uninstall();
        centerDivider = null;
        leftDivider.uninstall();
        leftDivider = null;
        rightDivider.uninstall();
        rightDivider = null;
        super.uninstallUI(x);
        style.dispose();
        style = null;
    }

    @Override
    protected void installComponents()
    {
        style.setComponentHost(this);

        JSplitPane sp = getSplitPane();
        setDividerLocation(sp.getOrientation());

        // The divider gets this delegate as its host and is added under table entry 2.
        divider = createDivider();
        divider.setComponentHost(this);
        sp.add(divider, strings2[2]);
        setContinuousLayout(sp.isContinuousLayout());
        refreshDivider();
        // When no non-continuous divider exists yet, a new one from createLeftComponent is
        // installed.
        if(nonContinuousDivider == null)
        {
            setNonContinuousLayoutDivider(createLeftComponent(), true);
        }
        else
        {
            setNonContinuousLayoutDivider(nonContinuousDivider, true);
        }

        // Only plain Tab moves focus forward and only Shift-Tab moves it back out of the pane.
        sp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, getForwardTraversalKeys());
        sp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, getBackwardTraversalKeys());
    }

    @Override
    protected void uninstallDefaults()
    {
        // The style copy is released before the inherited defaults are removed.
        copyScheme().release();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners()
    {
        super.installListeners();
        getSplitPane().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners()
    {
        getSplitPane().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2 componentStyle2, boolean b)
    {
        // delegateUsable is refreshed whether or not the pane is active; only deactivation runs
        // detach and then attach.
        delegateUsable = AbsoluteFlagReader.readFlag(componentStyle2);
        if(!b)
        {
            detach();
            attach();
        }
    }

    public JSplitPane getSplitPane()
    {
        return style.getComponent();
    }

    @Override
    public ComponentStyle2<JSplitPane> copyScheme()
    {
        return style.forComponent(this);
    }

    @Override
    public int getFlags()
    {
        return ComponentStateCache.getState(getSplitPane());
    }

    @Override
    public Orientation getBorder()
    {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent x)
    {
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent x)
    {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2 componentStyle2, Graphics g)
    {
        // The inherited paint runs first, and the side decorations are drawn over it; a missing
        // side component gets no decoration.
        super.paint(g, splitPane);

        Component leftc = getSplitPane().getLeftComponent();
        Component rightc = getSplitPane().getRightComponent();

        if (leftc != null)
        {
            Rectangle bounds = leftc.getBounds();
            CezanneUtils.grow(bounds, getLeftInsets());
            leftDivider.setBounds(bounds);
            leftDivider.paint(g);
        }
        if (rightc != null)
        {
            Rectangle bounds = rightc.getBounds();
            CezanneUtils.grow(bounds, getRightInsets());
            rightDivider.setBounds(bounds);
            rightDivider.paint(g);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // For the property named by table entry 0, the pane's orientation is re-applied to
        // whichever dividers exist.
        if (strings2[0].equals(evt.getPropertyName()))
        {
            if (divider != null)
            {
                divider.applyComponentOrientation(getSplitPane().getComponentOrientation());
            }
            if (nonContinuousDivider != null)
            {
                nonContinuousDivider.applyComponentOrientation(getSplitPane().getComponentOrientation());
            }
        }
        // A relevant change, or the property named by entry 1, re-registers the host and
        // re-attaches all three helpers.
        if (CezanneUtils.isRelevantChange(evt) || strings2[1].equals(evt.getPropertyName()))
        {
            style.setComponentHost(this);
            centerDivider.attach();
            leftDivider.attach();
            rightDivider.attach();
        }
    }

    @Override
    public boolean isUsable()
    {
        if(!delegateUsable)
        {
            return false;
        }
        return super.isUsable();
    }

    public CezanneSplitPaneCenterDivider getCenterDivider()
    {
        return centerDivider;
    }

    public CezanneSplitPaneDivider2 getMainDivider()
    {
        // The cast relies on divider having come from createDivider, which always builds a
        // CezanneSplitPaneDivider2.
        return (CezanneSplitPaneDivider2) divider;
    }

    protected Set<? extends AWTKeyStroke> getForwardTraversalKeys()
    {
        if(forwardTraversalKeys == null)
        {
            forwardTraversalKeys = new HashSet<KeyStroke>();
            forwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        }
        return forwardTraversalKeys;
    }

    protected Set<? extends AWTKeyStroke> getBackwardTraversalKeys()
    {
        if(backwardTraversalKeys == null)
        {
            backwardTraversalKeys = new HashSet<KeyStroke>();
            backwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
        }
        return backwardTraversalKeys;
    }

    /**
     * From {@link SplitPaneContext}
     */
    @Override
    public CezanneSplitPaneDivider createDivider()
    {
        // Orientation and divider size are copied from the pane at creation time.
        CezanneSplitPaneDivider2 div = new CezanneSplitPaneDivider2(this);
        div.setComponentOrientation(getSplitPane().getComponentOrientation());
        div.setDividerSize(getSplitPane().getDividerSize());
        return div;
    }

    @Override
    protected Component createLeftComponent()
    {
        Component c = new AcceleratorFormatter(this);
        c.setComponentOrientation(getSplitPane().getComponentOrientation());
        return c;
    }

    @Override
    public void finishedPaintingChildren(JSplitPane sp, Graphics g)
    {
        if (!isDividerVisible())
        {
            return;
        }
        Insets insets = sp.getInsets();

        if (sp.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
        {
            int div = getDividerLocation();
            // When usable, the horizontal position is mirrored from the right edge. With width
            // 300, location 100 and size 8, the strip starts at 300 - 100 - 8 = 192; vertical
            // splits are never mirrored.
            if(isUsable())
            {
                div = splitPane.getWidth() - div - dividerSize;
            }
            // The strip spans the height minus the top and bottom insets: a height of 200 with
            // insets of 5 and 5 gives 190, starting at y = 5.
            paintDivider(g, div, insets.top, dividerSize, splitPane.getHeight() - insets.top - insets.bottom);
        }
        else
        {
            paintDivider(g, insets.left, getDividerLocation(), splitPane.getWidth() - insets.left - insets.right, dividerSize);
        }
    }

    public boolean isDividerVisible()
    {
        int loc = getDividerLocation();
        // The divider is hidden while the location is unset (-1), while the pane is adjusting, or
        // while a layout is pending.
        return loc != -1 && !isAdjusting() && !layoutPending;
    }

    protected void paintDivider(Graphics g, int x, int y, int w, int h)
    {
        // The old clip is saved and restored, so narrowing it to the divider strip does not affect
        // later painting.
        Shape clip = g.getClip();
        {
            g.clipRect(x, y, w, h);
            centerDivider.paint(g, x, y, w, h, true);
        }
        g.setClip(clip);
    }

    @Override
    protected Insets getLeftInsets()
    {
        // The insets come from the side helpers, so paint2 grows each component's bounds by the
        // same helper's insets.
        return leftDivider.getInsets();
    }

    @Override
    protected Insets getRightInsets()
    {
        return rightDivider.getInsets();
    }

    @Override
    public JComponent getComponent()
    {
        return getSplitPane();
    }
}
