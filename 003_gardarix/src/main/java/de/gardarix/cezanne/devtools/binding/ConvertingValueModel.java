package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A model for the field value which uses a {@link Converter} to convert each value to and from the source of the value.
 * 
 * @param <SOURCE>
 *            Type of the source (may be primitive, e.g. <code>String</code>, <code>Double</code>).
 * @param <TARGET>
 *            Type of field value (may be primitive, e.g. <code>String</code>, <code>Double</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ConvertingValueModel<SOURCE, TARGET> extends ValueHolder<TARGET> implements Binding, PropertyChangeListener
{
    protected ValueModel<SOURCE> source;
    protected Converter<SOURCE, TARGET> converter;
    /**
     * If <code>true</code> don't react on property changes of the source because this model is currently updating the source.
     */
    protected boolean updating;

    /**
     * Create a converting value model using the supplied source and the supplied converter.
     * 
     * @param source
     *            The source value model.
     * @param converter
     *            The converter to use.
     */
    @PrivateAPI
    public ConvertingValueModel(final ValueModel<SOURCE> source, final Converter<SOURCE, TARGET> converter)
    {
        this.source = source;
        if (this.source != null)
        {
            this.source.addPropertyChangeListener(this);
        }
        this.converter = converter;
        this.updateTarget();
    }

    @Override
    public void release()
    {
        if (this.source != null)
        {
            this.source.removePropertyChangeListener(this);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce)
    {
        if (!this.updating && pce.getSource() == this.source)
        {
            this.updateTarget();
        }
    }

    /**
     * Update the target from the source using the converter.
     */
    protected void updateTarget()
    {
        super.setValue(this.converter.convert(this.getSourceValue(), this.getValue()));
    }

    /**
     * Get source value.
     * 
     * @return Source value.
     */
    protected SOURCE getSourceValue()
    {
        return this.source.getValue();
    }

    @Override
    public void setValue(final TARGET value)
    {
        try
        {
            // ENTER
            this.updating = true;
            this.setSourceValue(this.converter.convertBack(this.getSourceValue(), value));
        }
        finally
        {
            // LEAVE
            this.updating = false;
        }
        // THEN
        super.setValue(value);
    }

    /**
     * Set source value.
     * 
     * @param sourceValue
     *            The source value.
     */
    protected void setSourceValue(final SOURCE sourceValue)
    {
        this.source.setValue(sourceValue);
    }
}
