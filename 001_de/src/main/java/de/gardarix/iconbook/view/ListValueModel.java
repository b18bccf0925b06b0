/*
 * A ConvertedValueModel that registers a RefreshEventHandler on a ListModel, and whose refresh
 * re-fires the current converted value, so bound views can follow changes to the list's content.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.ValueModel;

import de.gardarix.ConvertedValueModel;
import de.gardarix.ValueConverter;

import java.beans.PropertyChangeEvent;

import javax.swing.ListModel;

public class ListValueModel extends ConvertedValueModel
{
    private static final long serialVersionUID = 1L;
    protected ListModel items;

    public ListValueModel(ValueModel delegate, ListModel items,
            ValueConverter converter)
    {
        super(delegate, converter);
        this.items = items;

        items.addListDataListener(new RefreshEventHandler(this));
    }

    protected void refresh()
    {
        // A null old value keeps the event from being dropped as unchanged when the value itself
        // is equal.
        fireValueChange(null, getValue());
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // Values from the delegate are converted before they are forwarded, again with a null old
        // value.
        fireValueChange(null, this.converter.convert(e.getNewValue()));
    }
}
