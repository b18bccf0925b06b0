package unnamed;

import com.jgoodies.binding.beans.PropertyAccessException;

import de.gardarix.DebugConfig;
import de.gardarix.PropertyUtils;
import de.gardarix.ValueConverter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the value from the source to target using bound JavaBeans property.
 */
public class PropertyBinder implements PropertyChangeListener {

    protected Object source;
    protected Object target;
    
    protected String sourceProperty;
    protected String targetProperty;
   
    protected PropertyDescriptor sourceDescriptor;
    protected PropertyDescriptor targetDescriptor;
    
    protected ValueConverter converter;

    private static final String[] messages;

    // Decodes the XOR-obfuscated message texts.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 92;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }

    /**
     * Construct binder without value conversion 
     *
     * @param source properties source
     * @param sourceProperty event property name
     * @param target property value holder
     * @param targetProperty event property name
     * @throws NullPointerException if any arguments is null
     */
    public PropertyBinder(Object source, String sourceProperty, Object target, String targetProperty) {
        this(source, sourceProperty, target, targetProperty, null);
    }

    /**
     * Construct binder with optional value conversion
     * 
     * @param source properties source
     * @param sourceProperty event property name
     * @param target property value holder
     * @param targetProperty event property name
     * @param converter value converter
     * @throws NullPointerException if source, sourceProperty, target or targetProperty argument is null
     */
    public PropertyBinder(Object source, String sourceProperty, 
            Object target, String targetProperty, ValueConverter converter) {
        if (source == null)
            throw new NullPointerException(messages[8]);
        if (target == null)
            throw new NullPointerException(messages[7]);
        if (sourceProperty == null)
            throw new NullPointerException(messages[9]);
        if (targetProperty == null)
            throw new NullPointerException(messages[5]);
        if (source == target && sourceProperty.equals(targetProperty)) 
            throw new IllegalArgumentException(messages[10]);
        
        this.source = source;
        this.target = target;
        this.sourceProperty = sourceProperty;
        this.targetProperty = targetProperty;
        this.converter = converter;

        boolean setFlag = ValueHolder2.notifying;
        
        sourceDescriptor = PropertyUtils.createIndexedDescriptor(this.source, this.sourceProperty);
        targetDescriptor = PropertyUtils.createIndexedDescriptor(this.target, this.targetProperty);

        if (sourceDescriptor.getReadMethod() == null)
            throw new IllegalArgumentException(messages[6]);
        if (targetDescriptor.getWriteMethod() == null)
            throw new IllegalArgumentException(messages[4]);
            
        PropertyUtils.addPropertyChangeListener(this.source, this);
        pushToTarget();
        if (setFlag) 
            DebugConfig.enabled = DebugConfig.enabled + 1;
    }

    /**
     * Pushes the current source property value to the target.
     * <p>
     * Any call of this method is not syncronized. Clients are
     * responsible to ensure synchronization if required.
     * @see #propertyChange(PropertyChangeEvent)
     *  
     */
    public void pushToTarget() {
        Object value = readValue(source, sourceDescriptor);
        writeValue(target, targetDescriptor, value);
    }

    /**
     * Will be not called by users of this class instances.
     * The property edit events on the source will be catched to push 
     * the value to the target model property.
     * @param event JavaBeans property change event
     * @see #pushToTarget()
     */
    public void propertyChange(PropertyChangeEvent event) {
        
        if (event.getSource() != this.source || !sourceProperty.equals(event.getPropertyName())) 
            return;
            
        Object value = event.getNewValue();
        if (value == null) {
            value = readValue(source, sourceDescriptor);
        }
        writeValue(target, targetDescriptor, value);

    }
    
    protected Object readValue(Object beanObj, PropertyDescriptor descriptor) {
        Method readMethod = descriptor.getReadMethod();
        if (readMethod == null) {
            throw new UnsupportedOperationException(messages[0] + descriptor.getName() + messages[1]);
        }
        try {
            return readMethod.invoke(beanObj, null);
        } catch (InvocationTargetException e) {
            throw PropertyAccessException.createReadAccessException(beanObj, descriptor, e);
        } catch (IllegalAccessException e) {
            throw PropertyAccessException.createReadAccessException(beanObj, descriptor, e);
        }
    }

    protected void writeValue(Object beanObj, PropertyDescriptor descriptor, Object newValue) {
        
        boolean setFlag = ValueHolder2.notifying;
        
        Object value = newValue;
        if (converter != null) {
            if (beanObj == target) { // target is subject
                value = converter.convert(value);
                if (setFlag) {
                    value = converter.revert(value);
                }
            } else {
                value = converter.revert(value);
            }
        }
        
        Method writeMethod = descriptor.getWriteMethod();
        if (writeMethod == null) {
            throw new UnsupportedOperationException(messages[2] + descriptor.getName() + messages[3]);
        }
        try {
            writeMethod.invoke(beanObj, value);
        } catch (InvocationTargetException e) {
            throw PropertyAccessException.createWriteAccessException(beanObj, value, descriptor, e);
        } catch (IllegalAccessException e) {
            throw PropertyAccessException.createWriteAccessException(beanObj, value, descriptor, e);
        } catch (IllegalArgumentException e) {
            throw PropertyAccessException.createWriteAccessException(beanObj, value, descriptor, e);
        }
        if (DebugConfig.enabled != 0) {
            ValueHolder2.notifying = !setFlag;
        }
    }
}
