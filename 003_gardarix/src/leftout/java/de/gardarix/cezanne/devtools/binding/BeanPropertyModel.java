package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.BeanProperty;
import de.gardarix.cezanne.util.Reflections;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A {@link ValueModel} which is automatically bound to one property of a bean. The value of the property can be accessed via
 * {@link #getValue()} and modified via {@link #setValue(Object)}.
 * 
 * @param <BEAN>
 *            The type of the bean
 * @param <PROPERTY>
 *            The type of the property
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BeanPropertyModel<BEAN, PROPERTY> extends ValueHolder<PROPERTY> implements Binding, PropertyChangeListener
{
    protected BEAN bean;
    protected String propertyName;
    protected BeanProperty<BEAN, PROPERTY> accessor;
    protected boolean updating;
    protected boolean valueLoaded;

    private static final String[] messages = new String[]
    {
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Create new bound value model that reads / writes the specified property of the specified bean. For this, listens for
     * changes of the specified property on bean.
     * 
     * @param bean
     *            The bean; must not be <code>null</code>.
     * @param propertyName
     *            The property name to read.
     */
    @PrivateAPI
    public BeanPropertyModel(final BEAN bean, final String propertyName)
    {
        this(bean, propertyName, true);
    }

    /**
     * Create new bound value model that reads / writes the specified property of the specified bean. If requested, listens for
     * changes of the bean.
     * 
     * @param bean
     *            The bean; must not be <code>null</code>.
     * @param propertyName
     *            The property name to read.
     * @param autoUpdate
     *            If true, the bean is observed so the value is automatically updated when the property changes.
     */
    @PrivateAPI
    public BeanPropertyModel(final BEAN bean, final String propertyName, final boolean autoUpdate)
    {
        this.bean = bean;
        this.propertyName = propertyName;
        this.accessor = BeanProperty.forBean(this.bean, this.propertyName);
        if (autoUpdate)
        {
            boolean success = false;
            try
            {
                success = Reflections.addListener(this.bean, this);
                if (!success)
                {
                    throw new IllegalArgumentException(messages[0] + this.propertyName + messages[1] + this.bean
                            + messages[2]);
                }
            }
            catch (final IllegalArgumentException e)
            {
                throw e;
            }
            this.refreshValue(false);
        }
    }

    @Override
    public void release()
    {
        try
        {
            if (this.bean != null)
            {
                Reflections.removeListener(this.bean, this);
            }
        }
        catch (final IllegalArgumentException e)
        {
            throw e;
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce)
    {
        try
        {
            if (this.updating || pce.getSource() != this.bean)
            {
                return;
            }
        }
        catch (final IllegalArgumentException e)
        {
            throw e;
        }
        final String propName = pce.getPropertyName();
        try
        {
            try
            {
                if (propName == null || propName.equals(this.propertyName))
                {
                    this.refreshValue(true);
                }
            }
            catch (final IllegalArgumentException e)
            {
                throw e;
            }
        }
        catch (final IllegalArgumentException e)
        {
            throw e;
        }
    }

    /**
     * Refresh the value from bean property.
     * 
     * @param fireEvents
     *            If <code>true</code>, the method {@link #setValue(Object)}, which fires events, is used; otherwise, only the
     *            member variable is set directly.
     */
    protected void refreshValue(final boolean fireEvents)
    {
        final PROPERTY value = this.accessor.getValue(this.bean);
        try
        {
            if (fireEvents)
            {
                super.setValue(value);
            }
            else
            {
                this.value = value;
            }
        }
        catch (final IllegalArgumentException e)
        {
            throw e;
        }
    }

    @Override
    public PROPERTY getValue()
    {
        try
        {
            if (!this.valueLoaded)
            {
                this.refreshValue(false);
            }
        }
        catch (final IllegalArgumentException e)
        {
            throw e;
        }
        return super.getValue();
    }

    @Override
    public void setValue(final PROPERTY value)
    {
        try
        {
            // ENTER
            this.updating = true;
            this.accessor.setValue(this.bean, value);
        }
        finally
        {
            // LEAVE
            this.updating = false;
        }
        // THEN
        super.setValue(value);
        this.valueLoaded = true;
    }

    /**
     * Decode an obfuscated message by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
