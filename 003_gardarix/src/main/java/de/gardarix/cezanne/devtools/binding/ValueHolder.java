package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A simple value holder for some kind of object. The value can be updated by <code>setValue(Object)</code> and is accessible by
 * <code>getValue()</code>. Use this as a base class for your {@link ValueModel} implementations.
 * 
 * @param <T>
 *            Type of value (may be primitive, e.g. <code>String</code>, <code>Double</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueHolder<T> implements ValueModel<T>
{
    @PrivateAPI
    protected T value;
    @PrivateAPI
    protected PropertyChangeSupport pcs;
    private static final String valuePropertyName = decode("");

    /**
     * Create a ValueHolder with null value as default.
     */
    @PrivateAPI
    public ValueHolder()
    {
        this(null);
    }

    /**
     * Create value holder with an initial value that can later be modified or retrieved with {@link #getValue()} and
     * {@link #setValue(Object)} respectively.
     * 
     * @param newValue
     *            The initial value.
     */
    @PrivateAPI
    public ValueHolder(final T newValue)
    {
        super();
        this.value = newValue;
        this.pcs = new PropertyChangeSupport(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.gardarix.cezanne.devtools.binding.ValueModel#getValue()
     */
    @Override
    public T getValue()
    {
        return this.value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.gardarix.cezanne.devtools.binding.ValueModel#setValue(Object)
     */
    @Override
    public void setValue(final T newValue)
    {
        final T oldValue = this.value;
        this.value = newValue;
        if (oldValue != null || newValue != null)
        {
            // no event when both values are null
            this.pcs.firePropertyChange(valuePropertyName, oldValue, newValue);
        }
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener pcl)
    {
        this.pcs.addPropertyChangeListener(pcl);
    }

    @Override
    public void removePropertyChangeListener(final PropertyChangeListener pcl)
    {
        this.pcs.removePropertyChangeListener(pcl);
    }

    /**
     * Decode an obfuscated string by XOR-ing each character with a repeating five-value mask.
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
                    mask = 47;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
