/*
 * Supplies the look-and-feel delegate for JSeparator. It adds no drawing of its own and mainly
 * sizes the separator from a thickness taken from the style. installUI binds the component,
 * registers this as the host and adds a property listener, and uninstallUI undoes these steps in
 * reverse order before it disposes the binding. setActive reads the thickness that the three size
 * methods use on the cross axis. A property change that is relevant, or that names the watched
 * property, re-registers the host.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.CezanneComponentView;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSeparator;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.SeparatorUI;

@UiMarker
public class CezanneSeparatorUI extends SeparatorUI implements CezanneComponentView, CezannePropertiesSeparator, PropertyChangeListener
{

    protected ComponentStyle2<JSeparator> binding;

    /**
     * Cross-axis size taken from the THICKNESS style value; it stays 0 until setActive runs, so
     * the sizes stay 0 across until then.
     */
    protected int                         thickness;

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
                    key = 121;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 95;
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
        return new CezanneSeparatorUI();
    }

    @Override
    public void installUI(JComponent c)
    {
        // The binding is created first because attachBinding and addPropertyListener both reach
        // the separator through it.
        binding = CezanneUtils.bind((JSeparator) c);
        attachBinding();
        addPropertyListener();
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        // Reverse of installUI: the listener is removed and the scheme released while the binding
        // is still live, and only then is it disposed.
        removePropertyListener();

        detachBinding();

        binding.dispose();
        binding = null;
    }

    protected void attachBinding()
    {
        binding.setComponentHost(this);
    }

    protected void detachBinding()
    {
        copyScheme().release();
    }

    protected void addPropertyListener()
    {
        getSeparator().addPropertyChangeListener(this);
    }

    protected void removePropertyListener()
    {
        getSeparator().removePropertyChangeListener(this);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setActive(ComponentStyle2 style, boolean active)
    {
        // Only the thickness is taken from the style; the active flag is not used here.
        thickness = THICKNESS.get(style);
    }

    public JSeparator getSeparator()
    {
        return binding.getComponent();
    }

    @Override
    public ComponentStyle2<JSeparator> copyScheme()
    {
        return binding.forComponent(this);
    }

    @Override
    public int getFlags()
    {
        return ComponentStateCache.getState(getSeparator());
    }

    @Override
    public Orientation getBorder2()
    {
        // Any orientation other than HORIZONTAL maps to VERTICAL.
        return getSeparator().getOrientation() == SwingConstants.HORIZONTAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        copyScheme().paint(this, g, true);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        copyScheme().paint(this, g, false);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void paint2(ComponentStyle2 style, Graphics g)
    {

    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // Relevant changes and the watched property are handled the same way: the host is
        // registered again.
        if (CezanneUtils.isRelevantChange(event) || WATCHED_PROPERTY.equals(event.getPropertyName()))
        {
            binding.setComponentHost(this);
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        Dimension prefSize;
        // A horizontal separator asks for no length and uses the thickness as its height, and a
        // vertical one swaps the axes; growDimension then applies the component's insets.
        if (getSeparator().getOrientation() == SwingConstants.HORIZONTAL)
        {
            prefSize = new Dimension(0, thickness);
            CezanneUtils.growDimension(prefSize, c.getInsets());
        } else
        {
            prefSize = new Dimension(thickness, 0);
            CezanneUtils.growDimension(prefSize, c.getInsets());
        }
        
        return prefSize;
    }

    @Override
    public Dimension getMinimumSize(JComponent c)
    {
        // Minimum equals preferred, so a layout cannot shrink the separator below its thickness.
        return getPreferredSize(c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c)
    {
        Dimension maxSize;
        if (getSeparator().getOrientation() == SwingConstants.HORIZONTAL)
        {
            // Short.MAX_VALUE lets layouts stretch the separator along its length while the cross
            // axis stays at the thickness.
            maxSize = new Dimension(Short.MAX_VALUE, thickness);
            CezanneUtils.growDimension(maxSize, c.getInsets());
        } else
        {
            maxSize = new Dimension(thickness, Short.MAX_VALUE);
            CezanneUtils.growDimension(maxSize, c.getInsets());
        }
        return maxSize;
    }

    @Override
    public JComponent getComponent2()
    {
        return getSeparator();
    }
}
