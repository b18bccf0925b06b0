/*
 * Lets a JIDE button be styled and painted by a Cezanne context instead of the basic JIDE look.
 * installUI creates the context first; the superclass then runs the default and listener hooks,
 * which work out a custom style key and a region direction and then load the style. Painting goes
 * to the context, which calls back into paint(context, g) to draw icon and text with the style's
 * foreground. A property listener and a container listener keep the style, the direction and the
 * names of child components current. Every entry of the shared STRINGS table is decoded once, when
 * the class loads.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneNamedUI;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideButton;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NullWrapper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * The Cezanne UI implementation for JIDE buttons.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideButtonUI extends BasicJideButtonUI implements CezanneNamedUI<JideButton>, CezannePropertiesJideButton, PropertyChangeListener, TextPainter
{

    /**
     * Created in installContext and set to null after uninstall; nearly every method reaches the
     * button through it, so it must exist before any superclass hook runs.
     */
    protected CezanneContext<JideButton> context;
    /**
     * Null for a horizontal button and VERTICAL otherwise; inside a BreadcrumbBar it may instead
     * be set to EAST, SOUTH or null from the button's icon.
     */
    protected CezanneDirection regionDirection;

    /**
     * When not null, it is used as the style key in place of the component's name; updateStyleName
     * recomputes it.
     */
    protected String customStyle;
    /**
     * Foreground colour taken from the context on each paint and returned by getForegroundOfState.
     */
    protected Color foreground;

    /**
     * Looked up only by position; filled once by the static block below and never replaced.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    // XOR each character with a five-value rotating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
            case 0:
                key = 97;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 41;
                break;
            default:
                key = 127;
                break;
            }
            // Applying the same XOR twice gives back the original character, so one routine both
            // encodes and decodes.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the pooled instance, so two equal decoded strings are the same object
        // and can be compared with ==.
        return new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent jb)
    {
        return new CezanneJideButtonUI();
    }

    @Override
    public void installUI(JComponent c)
    {
        // Must run before super.installUI, because the superclass calls installDefaults and
        // installListeners, which reach the button through the context.
        installContext((JideButton) c);
        super.installUI(c);

        // rename child components for styling
        final JideButton button = getJComponent();
        if (CezanneCoreJideUtil.hasRenamableChildren(button))
        {
            final Component[] comps = button.getComponents();
            for (Component comp : comps)
            {
                // Children present at install time are renamed here; ChildListener handles
                // children added later.
                applyChildState(comp);
            };
        };
    }

    @PrivateAPI
    protected void installContext(JideButton button)
    {
        context = CezanneUtil.createContextForComponentUI(this, button);
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        // restore the original child names
        final JideButton button = getJComponent();
        if (CezanneCoreJideUtil.hasRenamableChildren(button))
        {
            final Component[] comps = button.getComponents();
            for (Component comp : comps)
            {
                // Children are restored before super.uninstallUI and the context is disposed after
                // it, because uninstallDefaults and uninstallListeners still use the context.
                restoreChildState(comp);
            };
        };

        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(AbstractButton b)
    {
        // Style key and direction are set before the superclass defaults and the style is loaded
        // after them, so the lookup sees the current key.
        updateStyleName();
        updateDirection();
        super.installDefaults(b);
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(AbstractButton b)
    {
        // Hands back the style held by the context before the superclass removes its defaults.
        getContext().releaseStyle();
        super.uninstallDefaults(b);
    }

    @Override
    protected void installListeners(AbstractButton b)
    {
        super.installListeners(b);

        JideButton but = getJComponent();

        // our listeners.        
        but.addPropertyChangeListener(this);
        // One shared listener instance serves every button, because it keeps no state.
        but.addContainerListener(ChildListener.INSTANCE);
    }

    @Override
    protected void uninstallListeners(AbstractButton b)
    {
        JideButton but = getJComponent();

        // remove our listeners.
        but.removeContainerListener(ChildListener.INSTANCE);
        but.removePropertyChangeListener(this);

        super.uninstallListeners(b);
    }

    @Override
    public boolean updateStyle()
    {
        // Returns the context's result of reloading the style for the current key, direction and
        // state.
        return context.updateStyle();
    }

    @Override
    public void installStyle(CezanneContext<JideButton> context, boolean initial, boolean onlyScale)
    {
        JideButton button = context.getComponent();

        // LookAndFeel.installProperty changes a property only when client code has not set it
        // explicitly, so explicit settings win over the style.
        LookAndFeel.installProperty(button, STRINGS[20], SCALED_BUTTON_PROPERTY.get(context));
        // A scale-only pass updates just the scaled property and leaves alignment, margin, icons
        // and keyboard actions alone.
        if (!onlyScale)
        {
            applyMargin();

            // A value of -1 means the style sets no alignment, so the button keeps its current
            // one; the same holds for the three values below.
            int hpos = HORIZONTAL_ALIGNMENT.get(context).intValue();
            if (hpos != -1)
            {
                button.setHorizontalAlignment(hpos);
            }

            int vpos = VERTICAL_ALIGNMENT.get(context).intValue();
            if (vpos != -1)
            {
                button.setVerticalAlignment(vpos);
            }

            int htpos = HORIZONTAL_TEXT_POSITION.get(context).intValue();
            if (htpos != -1)
            {
                button.setHorizontalTextPosition(htpos);
            }

            int vtpos = VERTICAL_TEXT_POSITION.get(context).intValue();
            if (vtpos != -1)
            {
                button.setVerticalTextPosition(vtpos);
            }

            // query the icon for each region state, then restore the current state
            int currentState = context.getRegionState();
            Icon icon;
            if ((icon = ICON.get(context)) != null)
            {
                button.setIcon(icon);
            }
            context.setRegionState(2);
            if ((icon = ICON.get(context)) != null)
            {
                button.setRolloverIcon(icon);
            }
            context.setRegionState(4);
            if ((icon = ICON.get(context)) != null)
            {
                button.setPressedIcon(icon);
            }
            context.setRegionState(1);
            if ((icon = ICON.get(context)) != null)
            {
                button.setDisabledIcon(icon);
            }
            context.setRegionState(currentState);

            LookAndFeel.installProperty(button, STRINGS[21], STYLED_BUTTON_PROPERTY.get(context));
            LookAndFeel.installProperty(button, STRINGS[22], STYLED_BUTTON_EXTRA_PROPERTY.get(context));
            // When a style is reapplied after the first install, keyboard actions are removed and
            // installed again so they match the updated properties.
            if (!initial)
            {
                uninstallKeyboardActions(button);
                installKeyboardActions(button);
            }
        }
    }

    /**
     * Applies the margin from the style, if one is set.
     */
    protected void applyMargin()
    {
        // The false argument is passed to MARGIN.get; a null result leaves the button's current
        // margin unchanged.
        Insets ins = MARGIN.get(getContext(), false);
        if (ins != null)
        {
            getJComponent().setMargin(ins);
        }
    }

    @Override
    public JideButton getJComponent()
    {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JideButton> getContext()
    {
        return context;
    }

    @Override
    public Rectangle getRegionBounds()
    {
        // Covers the whole button with its origin at 0,0, in the button's own coordinates.
        return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
    }

    @Override
    public String getClientPropertiesTag()
    {
        return CezanneUtil.getClientPropertiesTag(getJComponent());
    }

    @Override
    public String getComponentKey()
    {
        // A custom style set by updateStyleName takes precedence over the component name.
        if (customStyle != null)
            return customStyle;
        return getJComponent().getName();
    }

    @Override
    public int getRegionState()
    {
        // Starts from the general component state bits and adds the button-model bits. For
        // example, pressed with the mouse still over the button (armed) adds 4, while pressed
        // after dragging off (not armed) adds only 2, the same as rollover; selected adds 0x10 and
        // being the default button adds 0x20.
        int state = CezanneState.getComponentState(this);

        final JideButton b = getJComponent();
        final ButtonModel model = b.getModel();
        if (model.isPressed())
        {
            if (model.isArmed())
            {
                state |= 4;
            }
            else
            {
                state |= 2;
            }
        }
        if (model.isRollover())
        {
            state |= 2;
        }
        if (model.isSelected())
        {
            state |= 0x10;
        }
        if (b.isDefaultButton())
        {
            state |= 0x20;
        }

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection()
    {
        return regionDirection;
    }

    @Override
    public Color getColor(ColorUsage cu)
    {
        return context.getColor(cu, false);
    }

    //// OVERRIDDEN PAINT METHODS ////////////////////////////////////////////
    @Override
    public void update(final Graphics g, final JComponent c)
    {
        final JideButton b = getJComponent();
        // The background is filled only when the button is opaque or fills its content area; paint
        // below never requests a fill.
        getContext().refresh().paint(g, b.isOpaque() || b.isContentAreaFilled(), false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c)
    {
        getContext().refresh().paint(g, false, false);
    }

    /*
     * Remembers the context's foreground color for the text rendering, sets the font
     * and calls in turn super.paint().
     */
    @Override
    public void paint(CezanneContext<JideButton> context, final Graphics g)
    {
        // This foreground is recorded before super.paint so that getForegroundOfState returns the
        // style's colour while the superclass draws the text.
        foreground = context.getColor(ColorUsage.FOREGROUND);
        g.setFont(context.getComponent().getFont());
        super.paint(g, context.getComponent());
    };

    @Override
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
    {
        // Passes this UI as the TextPainter to the JVM internals helper; paintTextInternal is the
        // callback, and it uses the superclass text drawing.
        CezanneJVMInternals.get().paintText(c, g, text, textRect.x, textRect.y, this);
    }

    @Override
    public void paintTextInternal(CezanneJVMInternals jvm, JComponent c, Graphics g, String text, int x, int y)
    {
        super.paintText(g, c, textRect, text);
    }

    protected Color getForegroundOfState(AbstractButton button)
    {
        // Returns the colour recorded in the last paint call, whatever the button's model state.
        return foreground;
    }

    protected void paintBackground(Graphics g, AbstractButton b)
    {
        // intentionally empty; the context paints the background.
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        if (context == null)
        {
            // the UI has already been uninstalled.
            return;
        }

        String propertyName = pce.getPropertyName();
        // The branches of this chain are exclusive; after it, a property can still trigger a style
        // reload or a relayout. This branch only recomputes the style key, and the general
        // affectsStyle check further down decides whether the style is reloaded.
        if (CezanneStrings.equals(propertyName, STRINGS[12]))
        {
            updateStyleName();
        }
        else if (STRINGS[8].equals(propertyName))
        {
            // An orientation change reloads the style only when the derived direction actually
            // changed, then skips the remaining checks.
            if (updateDirection())
                updateStyle();
            return;
        }
        else if (STRINGS[6].equals(propertyName))
        {
            ;
        }
        else if (STRINGS[4].equals(propertyName))
        {
            // The margin is reapplied from the style only for buttons whose key equals this table
            // entry.
            if (STRINGS[5].equals(getComponentKey()))
                applyMargin();
        }
        // update direction of buttons in breadcrumbbar:
        else if ((getComponentKey() == STRINGS[10]) && (STRINGS[9].equals(propertyName)))
        {
            updateBreadcrumbDirection();
        }

        if (STRINGS[11].equals(propertyName))
        {
            // This property always reloads the style and ends handling, bypassing the affectsStyle
            // check.
            context.updateStyle();
            return;
        }

        if (CezanneUtil.affectsStyle(pce, context))
        {
            updateStyle();
        }

        if (STRINGS[7].equals(propertyName))
        {
            // Revalidation comes before repaint so the new layout is in place when the button is
            // drawn again.
            getJComponent().revalidate();
            getJComponent().repaint();
        }
    }

    @Override
    public boolean isRollover()
    {
        ButtonModel m = getJComponent().getModel();
        // Agrees with getRegionState: a press without arming counts as rollover.
        return (m.isPressed() && !m.isArmed()) || m.isRollover();
    }

    @Override
    public boolean contains(JComponent c, int x, int y)
    {
        return getContext().contains(x, y);
    }

    ////////////////////////////////////////////////////////////////////////
    ///// CUSTOM STYLE
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String getCustomStyleBindingValue()
    {
        // The cast assumes the button implements ButtonStyle; its style number is mapped by
        // getButtonStyleName.
        return getButtonStyleName((ButtonStyle) getJComponent());
    }

    /**
     * Checks whether the button is a child of a BreadcrumbBar and derives the region direction from its icon.
     */
    protected void updateBreadcrumbDirection()
    {
        JideButton but = getJComponent();
        Container parent_ = but.getParent();
        if (parent_ instanceof BreadcrumbBar)
        {
            BreadcrumbBar b = (BreadcrumbBar) parent_;
            Icon icon = but.getIcon();
            CezanneDirection direction = null;
            // Icons are compared by identity with the bar's own next and drop-down icons. Any
            // other icon gives a null direction, which is the same as a horizontal button.
            if (icon == b.getNextIcon())
            {
                direction = CezanneDirection.EAST;
            }
            else if (icon == b.getDropDownIcon())
            {
                direction = CezanneDirection.SOUTH;
            }
            // The style is reloaded only when the direction changes. The value set here replaces
            // the one from updateDirection until orientation changes again.
            if (direction != regionDirection)
            {
                this.regionDirection = direction;
                updateStyle();
            }
        }
    }

    /**
     * Determines the custom style name of the button from where it is used.
     */
    protected void updateStyleName()
    {
        final JideButton button = getJComponent();

        String style = null;
        // Checks run in a fixed order and the first match wins, so a button matching several
        // checks gets the earliest style. If nothing matches, the key is null and the component
        // name is used.
        if (CezanneCoreJideUtil.isFixedStyleButton(button))
        {
            style = STRINGS[27];
        }
        else if (CezanneCoreJideUtil.isGroupButton((Component) button))
        {
            if (CezanneCoreJideUtil.isGroupVariantButton(button))
            {
                style = STRINGS[30];
            }
            else
            {
                style = STRINGS[32];
            }
        }
        else if (CezanneCoreJideUtil.isAttachedParentButton(button))
        {
            style = STRINGS[25];
            // now, make sure parent is overriden:
            final Container p = button.getParent();
            if (CezanneCoreJideUtil.isAttachableContainer(p))
            {
                JComponent ps = (JComponent) p;
                CezanneAttachedUI cu = CezanneUtil.getAttachedUI(ps);
                // The attached UI is installed on the parent only when it has none, so repeated
                // calls do not stack installations.
                if (cu == null)
                    PARENT_UI.install(ps);
            };
        }
        else if (CezanneCoreJideUtil.isAttachedGrandparentButton(button))
        {
            style = STRINGS[28];
            // make sure the grandparent gets overriden:
            JComponent p = (JComponent) button.getParent().getParent();
            // Unlike the parent case above, the grandparent is cast directly without first
            // checking that it is an attachable container.
            CezanneAttachedUI cu = CezanneUtil.getAttachedUI(p);
            if (cu == null)
                GRANDPARENT_UI.install(p);
        }
        else if (CezanneCoreJideUtil.isBreadcrumbButton(button))
        {
            style = STRINGS[24];
            // The client property is set before updateBreadcrumbDirection, so the direction is
            // worked out as soon as the style is chosen.
            button.putClientProperty(STRINGS[31], Boolean.TRUE);

            updateBreadcrumbDirection();
        }
        else if (CezanneCoreJideUtil.isBreadcrumbMenuButton(button))
        {
            style = STRINGS[23];
            button.putClientProperty(STRINGS[26], Boolean.TRUE);

            updateBreadcrumbDirection();
        }
        else if (CezanneCoreJideUtil.isFallbackStyleButton(button))
        {
            style = STRINGS[29];
        }
        customStyle = style;
    }

    protected boolean updateDirection()
    {
        int o = getJComponent().getOrientation();
        CezanneDirection oldVal = regionDirection;
        // Any orientation other than SwingConstants.HORIZONTAL, for example VERTICAL, gives
        // CezanneDirection.VERTICAL.
        regionDirection = (o == SwingConstants.HORIZONTAL) ? null : CezanneDirection.VERTICAL;
        return oldVal != regionDirection;
    }

    ////////////////////////////////////////////////////////////////////////
    ///// CHILD COMPONENT NAMING: static, listeners, etc
    ////////////////////////////////////////////////////////////////////////
    protected static void applyChildState(Component comp)
    {
        // A child with a matching name takes priority; otherwise only a JLabel with a styled icon
        // is renamed, and any other child is left as it is.
        if (comp == null)
        {
            return;
        }
        else if (STRINGS[15].equals(comp.getName()))
        {
            renameComponent(comp, STRINGS[17]);
        }
        else if (comp instanceof JLabel)
        {
            if (CezanneCoreJideUtil.isStyledIcon(((JLabel) comp).getIcon()))
            {
                renameComponent(comp, STRINGS[16]);
            }
        }
    }

    protected static void renameComponent(Component comp, String newName)
    {
        // Only JComponents are renamed, because the original name is stored as a client property.
        if (!(comp instanceof JComponent))
        {
            return;
        }
        JComponent jComp = (JComponent) comp;
        String origName = jComp.getName();
        jComp.setName(newName);
        // The original name is stored, wrapped with NullWrapper, only when the checked property is
        // not already set, so calling this again does not overwrite an earlier saved name.
        if (jComp.getClientProperty(STRINGS[13]) == null)
        {
            jComp.putClientProperty(STRINGS[14], NullWrapper.wrap(origName));
        }
    }

    protected static void restoreChildState(Component comp)
    {
        if (!(comp instanceof JComponent))
        {
            return;
        }
        JComponent jComp = (JComponent) comp;
        // A null value means there is nothing to restore; a stored value is unwrapped with
        // NullWrapper, so the name can go back to null.
        Object prop = jComp.getClientProperty(STRINGS[19]);
        if (prop == null)
        {
            // the component was never renamed.
            return;
        }
        // remove the stored original name.
        jComp.putClientProperty(STRINGS[18], null);

        // finally, restore original name:
        jComp.setName((String) NullWrapper.unwrap(prop));

    }

    protected static class ChildListener extends ContainerAdapter
    {

        /**
         * Stateless, so one instance is shared by every button UI and is removed by identity in
         * uninstallListeners.
         */
        protected static final ChildListener INSTANCE = new ChildListener();

        @Override
        public void componentAdded(ContainerEvent e)
        {
            // Only additions are handled; a child that is removed keeps the name it was given.
            applyChildState(e.getChild());
        }

    }

    public static String getButtonStyleName(ButtonStyle bs)
    {
        // Style numbers 1, 2 and 3 each map to their own table entry; every other value, including
        // 0 and negative numbers, maps to entry 1.
        switch (bs.getButtonStyle())
        {
        case 1:
            return STRINGS[0];
        case 2:
            return STRINGS[3];
        case 3:
            return STRINGS[2];
        default:
            return STRINGS[1];
        }
    }

}
