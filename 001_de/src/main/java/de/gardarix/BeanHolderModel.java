package de.gardarix;

import com.jgoodies.binding.beans.BeanUtils;
import com.jgoodies.binding.beans.IndirectPropertyChangeSupport;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.beans.PropertyUnboundException;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * I hold a bean in a {@link ValueModel} and hand out {@link AbstractValueModel}s for its properties.
 * If I am bound, the bean's property changes are observed via a {@link PropertyChangeEvent}
 * and propagated to the property models.
 *
 * @see ValueModel
 * @see PropertyChangeEvent
 */
public class BeanHolderModel extends Model {
    // bound: bound to a bean's property changes

    private final ValueModel valueModel;
    private final boolean bound;
    private final Map childModels;
    private IndirectPropertyChangeSupport indirectSupport;
    private Object bean;
    private boolean changed = false;
    private PropertyChangeListener beanListener;
    private boolean buffered;

    public BeanHolderModel(Object bean, boolean bound) {
        this(new ValueHolder(bean, true), bound);
    }

    public BeanHolderModel(ValueModel valueModel, boolean bound) {
        this(valueModel, bound, false);
    }

    public BeanHolderModel(ValueModel valueModel, boolean bound, boolean buffered) {
        this.valueModel = valueModel != null ? valueModel : new ValueHolder();
        this.bound = bound;
        this.buffered = buffered;
        this.childModels = new HashMap();
        this.valueModel.addValueChangeListener(new ValueChangeHandler());
        Object currentBean = getBean();
        if (null != currentBean) {
            if (bound && !BeanUtils.supportsBoundProperties(currentBean.getClass()))
                throw new PropertyUnboundException(strings[2]);
            listenToBean(currentBean);
        }
        this.bean = currentBean;
    }

    /**
     * Returns the bean held by my value model.
     *
     * @return the currently managed bean
     */
    public Object getBean() {
        return valueModel.getValue();
    }

    /**
     * Updates this bean's value model with a new bean, and fires a fine-grained
     * change event for its bean property.
     *
     * @param newBean
     *            the new bean to manage
     */
    public void setBean(Object newBean) {
        Object oldBean = getBean();
        firePropertyChange(strings[1], oldBean, newBean);
        valueModel.setValue(newBean);
        clearChanged();
    }

    /**
     * Returns a ValueModel for a named bean property.
     *
     * @param propertyName
     *            the name of the property used to access the bean property
     * @return a ValueModel for the specified property
     */
    public AbstractValueModel getModel(String propertyName) {
        return getOrCreateModel(propertyName, null, null);
    }

    /**
     * Returns a ValueModel for a named bean property with the given accessor names,
     * creating it on first request.
     *
     * @param propertyName
     *            the name of the property used to access the bean property
     * @param getterName
     *            the name of the getter
     * @param setterName
     *            the name of the setter
     * @return a ValueModel for the specified property
     * @throws IllegalArgumentException
     *             if a model for the property exists with other accessor names
     */
    public AbstractValueModel getOrCreateModel(String propertyName, String getterName, String setterName) {
        BeanPropertyValueModel adapter = findModel(propertyName);
        if (null == adapter) {
            adapter = new BeanPropertyValueModel(this, propertyName, getterName, setterName, null);
            childModels.put(propertyName, adapter);
            return adapter;
        }
        if (!equals(getterName, adapter.getterName) || !equals(setterName, adapter.setterName))
            throw new IllegalArgumentException(strings[0]);
        return adapter;
    }

    BeanPropertyValueModel findModel(String propertyName) {
        return (BeanPropertyValueModel) childModels.get(propertyName);
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Unsets the <em>changed</em> flag and fires a property change event.
     *
     * @see #isChanged()
     * @see #setChanged(boolean)
     */
    public void clearChanged() {
        setChanged(false);
    }

    /**
     * Sets the <em>changed</em> flag to the given value and fires a property
     * change event.
     *
     * @param newValue
     *            the new flag value to set
     * @see #isChanged()
     * @see #clearChanged()
     */
    protected void setChanged(boolean newValue) {
        boolean oldValue = isChanged();
        changed = newValue;
        firePropertyChange(strings[3], oldValue, newValue);
    }

    /**
     * Adds an indirect listener that is registered with the bean held by my
     * value model.
     */
    public synchronized void addIndirectListener(PropertyChangeListener listener) {
        if (null == listener)
            return;
        if (null == indirectSupport)
            indirectSupport = new IndirectPropertyChangeSupport(valueModel);
        indirectSupport.addPropertyChangeListener(listener);
    }

    // Updating the Properties ************************************************

    /**
     * Notifies all child models that the bean has changed.
     *
     * @param oldBean
     *            the bean before the change
     * @param newBean
     *            the bean after the change
     */
    private void updateBean(Object oldBean, Object newBean) {
        firePropertyChange(strings[5], oldBean, newBean);

        // No changes to old bean any longer we care for.
        stopListeningToBean(oldBean);

        if (buffered) {
            clearChanged();
            listenToBean(newBean);
            updateChildModels(oldBean, newBean);
        } else {
            updateChildModels(oldBean, newBean);
            clearChanged();
            listenToBean(newBean);
        }
        firePropertyChange(strings[4], oldBean, newBean);
        firePropertyChange(strings[6], oldBean, newBean);
    }

    private void updateChildModels(Object oldBean, Object newBean) {
        for (Iterator iter = childModels.values().iterator(); iter.hasNext();) {
            BeanPropertyValueModel adapter = (BeanPropertyValueModel) iter.next();
            adapter.fireChange(oldBean, newBean);
        }
    }

    void refreshChildModels() {
        Object currentBean = getBean();
        for (Iterator iter = childModels.values().iterator(); iter.hasNext();) {
            BeanPropertyValueModel adapter = (BeanPropertyValueModel) iter.next();
            adapter.propagateChange(currentBean);
        }
    }

    /**
     * Observes the given bean, if it shall be observed at all.
     *
     * @param currentBean
     *            model to observe.
     */
    private void listenToBean(Object currentBean) {
        if (!bound || currentBean == null)
            return;
        beanListener = new BindingPropertyListener();
        BeanUtils.addPropertyChangeListener(currentBean, beanListener);
    }

    /**
     * Stops observing a currently managed bean.
     *
     * @param currentBean
     *            the bean observed so far
     */
    private void stopListeningToBean(Object currentBean) {
        if (!bound || currentBean == null)
            return;
        BeanUtils.removePropertyChangeListener(currentBean, beanListener);
        beanListener = null;
    }

    // Accessing the Bean *****************************************************

    private Object readProperty(Object bean, PropertyDescriptor descriptor) {
        return bean == null ? null : BeanUtils.getValue(bean, descriptor);
    }

    private void writeProperty(Object bean, PropertyDescriptor descriptor, Object value) {
        if (bean == null)
            return;
        try {
            BeanUtils.setValue(bean, descriptor, value);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    // Inner Classes **********************************************************

    /**
     * Updates the child models whenever the held bean itself changes.
     */
    private final class ValueChangeHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            Object oldBean = bean;
            Object newBean = evt.getNewValue();
            bean = newBean;
            updateBean(oldBean, newBean);
        }
    }

    /**
     * Propagates property changes of the observed bean to all child models.
     */
    private final class BindingPropertyListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            refreshChildModels();
        }
    }

    static private final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    // accessors of the listeners and child models

    static Object readProperty(BeanHolderModel model, Object bean, PropertyDescriptor descriptor) {
        return model.readProperty(bean, descriptor);
    }

    static void writeProperty(BeanHolderModel model, Object bean, PropertyDescriptor descriptor, Object value) {
        model.writeProperty(bean, descriptor, value);
    }

    static Object storedValue(BeanHolderModel model) {
        return model.bean;
    }

    static void storeValue(BeanHolderModel model, Object value) {
        model.bean = value;
    }

    static void fireValueChange(BeanHolderModel model, Object oldBean, Object newBean) {
        model.updateBean(oldBean, newBean);
    }
}
