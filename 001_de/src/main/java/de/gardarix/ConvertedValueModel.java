/*
 * Presents a source ValueModel through a ValueConverter: reads convert the source value, writes
 * revert the new value into the source, and each source change is fired again with both values
 * converted.
 */
package de.gardarix;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ConvertedValueModel
		extends
		AbstractValueModel
		implements
		PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	
	protected ValueModel source;
	protected ValueConverter converter;
	
	public ConvertedValueModel(ValueModel source, ValueConverter converter)
	{
		this.source = source;
		this.converter = converter;
		this.source.addValueChangeListener(this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// convert gets the event's old and new values as they come, including any null the source
		// reports.
		fireValueChange(converter.convert(evt.getOldValue()), converter.convert(evt.getNewValue()));
	}
	
	@Override
	public Object getValue()
	{
		return converter.convert(source.getValue());
	}
	
	@Override
	public void setValue(Object newValue)
	{
		source.setValue(converter.revert(newValue));
	}
}
