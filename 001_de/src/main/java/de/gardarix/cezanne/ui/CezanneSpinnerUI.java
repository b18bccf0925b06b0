/*
 * Look-and-feel delegate for a JSpinner that hands painting and state to a ComponentStyle2 bound
 * in installUI, so paint2 itself draws nothing. installUI binds the style before super.installUI
 * runs, because every later step reaches the spinner through getComponent(), which reads that
 * style. The next and previous arrows are StatefulButtons, and the arrows and editor are tagged
 * with component keys from a string table built in a static initializer. A property listener
 * re-registers this delegate as the style's host, swaps the editor and pushes the spinner's
 * enabled flag down to every nested child.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.StatefulButton;
import de.gardarix.cezanne.property.region.CezannePropertiesSpinner;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSpinnerUI;

@UiMarker
public class CezanneSpinnerUI extends BasicSpinnerUI implements ComponentView<JSpinner>, CezannePropertiesSpinner, PropertyChangeListener
{
    /*-- Constants -----------------------------------------------------------------------------------------------*/

    private static final String[] strings3;

    // decodes the string table
    static
    {
        // Builds the five-entry table strings3 with a small state machine. Each pass takes the
        // current encoded text, XORs every character with a key that cycles through five values,
        // interns the result and stores it in the current slot. State -1 fills slot 0, states 0 to
        // 2 fill slots 1 to 3, and state 3 fills slot 4 and publishes the table.
        String[] table = new String[5];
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
            // Both starting values lead to the same result: characters are decoded one at a time
            // until pos reaches limit, and then the string is stored.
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
                        // The key depends on pos modulo 5, so position 5 reuses the key of
                        // position 0, and position 7 uses the case-2 value.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 90;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 12;
                                break;
                            case 3:
                                key = 8;
                                break;
                            default:
                                key = 13;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        // Whenever this body runs, limit is the array length and is nonzero, so
                        // each pass decodes one character and then returns to the limit check.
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
                            target = table;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            strings3 = table;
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

    protected ComponentStyle2<JSpinner> style;

    /*-- Factory -------------------------------------------------------------------------------------------------*/

    @UiMarker
    public static ComponentUI createUI(JComponent jComponent)
    {
        // Each spinner gets its own delegate, because the instance holds a per-component style.
        return new CezanneSpinnerUI();
    }

    /*-- Methods -------------------------------------------------------------------------------------------------*/

    @Override
    public void installUI(JComponent jComponent)
    {
        // The style must exist before super.installUI, since BasicSpinnerUI.installUI calls
        // installDefaults and the listener and button setup, which all reach the spinner through
        // getComponent().
        style = CezanneUtils.bind((JSpinner) jComponent);
        super.installUI(jComponent);
    }

    @Override
    public void uninstallUI(JComponent jComponent)
    {
        // Super runs first while style is still set, because uninstallDefaults and
        // uninstallListeners call getComponent() and copyScheme(); the style is disposed and
        // cleared only afterwards.
        super.uninstallUI(jComponent);
        style.dispose();
        style = null;
    }

    @Override
    protected void installDefaults()
    {
        // BasicSpinnerUI's own defaults are not installed; only the layout is set and this
        // delegate is registered as the style's host.
        getComponent().setLayout(createLayout());
        style.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults()
    {
        // The layout is cleared only when it is a UIResource, so a layout that is not a UIResource
        // stays in place.
        if(getComponent().getLayout() instanceof UIResource)
        {
            getComponent().setLayout((LayoutManager) null);
        }
        copyScheme().release();
    }

    @Override
    protected void installListeners()
    {
        super.installListeners();
        // The listener is added after the inherited ones and removed before them, mirroring
        // install order.
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners()
    {
        getComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JSpinner> jSpinnerComponentStyle2, boolean b)
    {
        // Keyboard actions are reinstalled only when the style reports the spinner as not active.
        if(!b)
        {
            installKeyboardActions();
        }
    }

    public JSpinner getComponent()
    {
        return style.getComponent();
    }

    @Override
    public ComponentStyle2<JSpinner> copyScheme()
    {
        return style.forComponent(this);
    }

    @Override
    public int getFlags()
    {
        return ComponentStateCache.getState(getComponent());    
    }

    @Override
    public Orientation getBorder()
    {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent jComponent)
    {
        // update and paint both hand the work to a copy of the style; update passes true and paint
        // passes false, so the style can tell the two calls apart.
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent jComponent)
    {
        copyScheme().paint(this, g, false);
    }

    @Override
    public void paint2(ComponentStyle2<JSpinner> jSpinnerComponentStyle2, Graphics g)
    {
        // nothing to paint here
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // Re-registering the host lets the style pick up the changed state before the editor and
        // enabled handling below.
        if(CezanneUtils.isRelevantChange(propertyChangeEvent))
        {
            style.setComponentHost(this);
        }

        String property = propertyChangeEvent.getPropertyName();
        // For the property named by table entry 1, the event's old and new values are the editors.
        // The editors are swapped, and the enabled state is then re-applied so the new editor
        // matches the spinner; entry 0 only re-applies the enabled state.
        if(strings3[1].equals(property))
        {
            replaceEditor((JComponent) propertyChangeEvent.getOldValue(), (JComponent) propertyChangeEvent.getNewValue());
            updateEnabledState();
        }
        else if(strings3[0].equals(property))
        {
            updateEnabledState();
        }
    }

    @Override
    protected LayoutManager createLayout()
    {
        return new ThreeSlotLayout();
    }

    @Override
    protected Component createPreviousButton()
    {
        // Previous points south and next points north, and each gets BasicSpinnerUI's press
        // handling through the matching install*ButtonListeners call.
        JButton b = createArrowButton(BasicArrowButton.SOUTH);
        installPreviousButtonListeners(b);
        return b;
    }

    @Override
    protected Component createNextButton()
    {
        JButton b = createArrowButton(BasicArrowButton.NORTH);
        installNextButtonListeners(b);
        return b;
    }

    protected JButton createArrowButton(int direction)
    {
        StatefulButton button = new StatefulButton(direction);
        // Tags the button with table entry 3 so the style can recognise arrow buttons.
        CezanneUtils.setComponentKey(button, strings3[3]);
        return button;
    }

    @Override
    protected JComponent createEditor()
    {
        // Reuses the editor the spinner already has instead of building a new one, and tags it
        // with table entry 2.
        JComponent editor = spinner.getEditor();
        CezanneUtils.setComponentKey(editor, strings3[2]);
        return editor;
    }

    @Override
    protected void replaceEditor(JComponent oldEditor, JComponent newEditor)
    {
        spinner.remove(oldEditor);
        CezanneUtils.setComponentKey(newEditor, strings3[2]);
        // The new editor is added with table entry 4 as the layout constraint, so the layout can
        // place it in the editor slot.
        spinner.add(newEditor, strings3[4]);
    }
    
    protected void updateEnabledState()
    {
        setChildrenEnabled(getComponent(), getComponent().isEnabled());
    }

    protected void setChildrenEnabled(Container container, boolean enabled)
    {
        // Walks children from the last index down and recurses into every Container, so nested
        // parts such as fields inside the editor panel follow too; the top-level container itself
        // is not changed here.
        for(int i = container.getComponentCount() - 1; i >= 0; --i)
        {
            Component component = container.getComponent(i);
            component.setEnabled(enabled);
            if(component instanceof Container)
            {
                setChildrenEnabled((Container) component, enabled);
            }
        }
    }


    @Override
    public JSpinner getComponent2()
    {
        return getComponent();
    }

    @Override
    public Orientation getBorder2()
    {
        return getBorder();
    }
}
