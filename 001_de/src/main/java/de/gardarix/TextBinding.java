/*
 * Relays property changes of whatever bean a ValueModel holds to a ListDataSupport, under mapped
 * names. When the ValueModel's value changes, the listener moves from the old bean to the new one
 * and a blank property change is fired. When the bean fires, its property name is looked up in
 * propertyMap and the change is re-fired under the mapped key. Until putProperty has been called,
 * nothing is forwarded.
 */
package de.gardarix;

import com.jgoodies.binding.beans.BeanUtils;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class TextBinding implements PropertyChangeListener {

    protected ValueModel valueModel;
    protected ListDataSupport updater;
    protected Object bean;
    protected Map propertyMap;

    public TextBinding(ValueModel valueModel, ListDataSupport updater) {
	super();

	this.valueModel = valueModel;
	this.updater = updater;

	this.valueModel.addValueChangeListener(this);
	// This synthetic event from the ValueModel attaches the listener to the initial bean.
	propertyChange(new PropertyChangeEvent(this.valueModel, null, null, null));
    }

    public void putProperty(String property, String key) {

	if (propertyMap == null) {
	    propertyMap = new HashMap();
	}
	propertyMap.put(property, key);
    }

    public void propertyChange(PropertyChangeEvent evt) {

	if (evt.getSource() == valueModel) {
	    if (bean != null) {
		BeanUtils.removePropertyChangeListener(bean, this);
	    }
	    bean = valueModel.getValue();

	    if (bean != null) {
		BeanUtils.addPropertyChangeListener(bean, this);
	    }

	    if (propertyMap == null) {
		return;
	    }

	    updater.firePropertyChange(null, null, null);
	} else if (evt.getSource() == bean) {

	    if (propertyMap == null) {
		return;
	    }

	    // A null property name fires a generic change and still continues to the map lookup below.
	    if (evt.getPropertyName() == null) {
		updater.fireGenericChange();
	    }

	    String key = (String) propertyMap.get(evt.getPropertyName());

	    if (key != null) {
		updater.firePropertyChange(key, evt.getOldValue(), evt.getNewValue());
	    }
	}
    }
}
