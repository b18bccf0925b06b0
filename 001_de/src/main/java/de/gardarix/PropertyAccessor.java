/*
 * Reads and writes one bean property by reflection on an object passed in. The constructor records
 * the bean class and derives the property type from the read method's return type, or else from
 * the write method's single parameter, boxing primitives and making both methods accessible.
 * convert invokes the read method and assign the write method, rethrowing unchecked exceptions
 * raised by the property itself and wrapping everything else. Equality, hashing and the
 * description combine the superclass state with the bean class and both methods, while
 * serialization writes the class and method names.
 */
package de.gardarix;

import com.jgoodies.binding.beans.PropertyAccessException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements a name accessor that represents a regular bean property.
 *
 *
 */
public class PropertyAccessor extends TypedName {

    private static final long serialVersionUID = 1L;
    protected Class<?> beanType;
    /**
     * Method is not serializable, so both methods are transient and writeObject writes their names
     * instead.
     */
    protected transient Method readMethod;
    protected transient Method writeMethod;

    /**
     * One-element argument array reused by every assign call instead of allocating a new one per
     * call.
     */
    protected final transient Object[] argumentBuffer = new Object[1];

    /**
     * Creates a new instance
     * 
     * @param beanType
     * @param name
     * @param readMethod
     * @param writeMethod
     */
    public PropertyAccessor(Class<?> beanType, String name, Method readMethod,
            Method writeMethod) {
        // The type is passed as null here; initAccessors sets it from the methods.
        super(name, null);
        SwingUtils.requireNonNull(strings[2], beanType);
        SwingUtils.requireNonNull(strings[11], name);
        this.beanType = beanType;

        // A null property type makes initAccessors infer it; with both methods null it throws
        // IllegalArgumentException.
        initAccessors(null, readMethod, writeMethod);

    }

    protected void initAccessors(Class<?> propertyType, Method readMethod,
            Method writeMethod) {
        // A getter returning int gives int here, which is then boxed below; a write-only property
        // takes the setter's first parameter type.
        if (propertyType == null) {
            if (readMethod != null) {
                propertyType = readMethod.getReturnType();
            } else if (writeMethod != null) {
                propertyType = writeMethod.getParameterTypes()[0];
            } else {
                throw new IllegalArgumentException(); // should not reach
            }
        }

        type = propertyType;

        // Reflection returns and accepts boxed values, so an int property gets the wrapper type
        // for int.
        if (type.isPrimitive())
            type = ReflectionUtils.getWrapperType(type);

        if (readMethod != null) {
            readMethod = ReflectionUtils.getAccessibleMethod(readMethod);
            // setAccessible(true) turns off Java language access checks, so invoke does not fail
            // on a method of a non-public class.
            readMethod.setAccessible(true);
            this.readMethod = readMethod;
        }

        if (writeMethod != null) {
            writeMethod = ReflectionUtils.getAccessibleMethod(writeMethod);
            writeMethod.setAccessible(true);
            this.writeMethod = writeMethod;
        }

    }

    /**
     * Retrieve the value of this accessor's represented property on the given
     * object.
     * 
     * @param object
     *            target object
     * @return value of the property
     */

    @Override
    public Object convert(Object object) {

        // A null target fails with a validation error before any reflection is tried.
        if (object == null)
            throw new ValidationException(strings[5]);
        try {
            // A null argument array stands for no arguments, which Method.invoke accepts for a
            // no-argument getter.
            return readMethod.invoke(object, (Object[]) null);
        } catch (InvocationTargetException e) {
            // An unchecked exception from the getter is rethrown as is; a checked one is wrapped
            // with the property name and the target in the message.
            Throwable runtimeException = e.getCause();
            if (runtimeException instanceof RuntimeException) {
                throw (RuntimeException) runtimeException;
            }
            throw new PropertyAccessException(strings[7] + getName()
                    + strings[6] + object, runtimeException);
        } catch (Throwable e) {
            // Other failures are wrapped as well; for a write-only accessor there is no read
            // method, so the NullPointerException from invoking it ends up here.
            throw new PropertyAccessException(strings[7] + getName()
                    + strings[6] + object, e);
        }
    }

    /**
     * Sets a new value for this Name.
     * 
     * @param object
     *            Object that is receiving the value.
     * @param value
     *            object the value to assign.
     */

    @Override
    public void assign(Object object, Object value) {
        if (object == null)
            throw new ValidationException(strings[5]);
        // accepts only checks that a write method exists, so a read-only accessor refuses every
        // assignment.
        if (!accepts(object)) {
            throw new UnsupportedOperationException(strings[10]);
        }
        try {
            argumentBuffer[0] = value;
            // The slot is cleared after a successful call so the buffer does not keep the value;
            // if the call throws, the slot stays set until the next assign.
            getWriteMethod().invoke(object, argumentBuffer);
            argumentBuffer[0] = null;
            return;

        } catch (InvocationTargetException e) {
            Throwable runtimeException = e.getCause();
            if (runtimeException instanceof RuntimeException) {
                throw (RuntimeException) runtimeException;
            }
            throw new PropertyAccessException(
                    strings[8] + getName()
                            + strings[6] + object + strings[9]
                            + value, runtimeException);
        } catch (Throwable e) {
            throw new PropertyAccessException(
                    strings[8] + getName()
                            + strings[6] + object + strings[9]
                            + value, e);
        }
    }

    @Override
    public boolean accepts(Object owner) {
        // The owner is not examined; only the presence of a write method decides.
        return writeMethod != null;
    }

    /**
     * Returns the bean's <code>Class</code> type.
     * 
     * @return The <code>Class</code> type of the bean owning this property.
     */
    public Class<?> getType2() {
        // Returns the owning bean class, not the property type kept by the superclass.
        return beanType;

    }

    /**
     * Gets the read method for this property.
     * 
     * @return Method object for the read method.
     */
    public final Method getReadMethod() {
        return readMethod;
    }

    /**
     * Gets the write method for this property.
     * 
     * @return Method object for the write method.
     */
    public Method getWriteMethod() {
        return writeMethod;
    }

    public void setWriteMethod(Method writeMethod) {
        // The new method is stored directly, bypassing initAccessors, so the type is not
        // recomputed and setAccessible is not called on it.
        this.writeMethod = writeMethod;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal accessors get equal hash codes.
        int result = super.hashCode();
        result = HashCodeUtil.combineObject(result, getType2());
        result = HashCodeUtil.combineObject(result, getReadMethod());
        result = HashCodeUtil.combineObject(result, getWriteMethod());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof PropertyAccessor))
            return false;
        if (!super.equals(other))
            return false;
        PropertyAccessor o = (PropertyAccessor) other;
        if (!super.equals(other))
            return false;
        if (!SwingUtils.equalsNullSafe(getType2(), o.getType2()))
            return false;
        // Method.equals compares the declaring class, name, parameter types and return type.
        if (!SwingUtils.equalsNullSafe(getReadMethod(), o.getReadMethod()))
            return false;
        if (!SwingUtils.equalsNullSafe(getWriteMethod(), o.getWriteMethod()))
            return false;
        return true;
    }

    @Override
    protected ObjectDescriber describe() {
        ObjectDescriber result = super.describe();
        // Adds the bean class and both methods to the description built by the superclass.
        result.appendField(strings[2], getType2());
        result.appendField(strings[4], getReadMethod());
        result.appendField(strings[3], getWriteMethod());
        return result;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        // Written after the default fields; readObject must read these three values back in the
        // same order.
        stream.writeObject(beanType.getName());
        stream.writeObject(readMethod == null ? null : readMethod.getName());
        stream.writeObject(writeMethod == null ? null : writeMethod.getName());
    }

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        stream.defaultReadObject();

        String beanClassName = (String) stream.readObject();
        // Class.forName throws ClassNotFoundException when the class cannot be loaded, which
        // aborts deserialization.
        beanType = (beanClassName == null) ? null : Class
                .forName(beanClassName);
        // Both names must be read to consume the stream in order, even though they are only
        // logged.
        String readMethodName = (String) stream.readObject();
        String writeMethodName = (String) stream.readObject();

        // the methods themselves are not restored, only reported
        unnamed.Log.info(this, strings[1] + readMethodName + strings[0]
                + writeMethodName);
    }

    /**
     * Decodes an obfuscated string literal (XOR with a five-value key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 74;
                break;
            default:
                key = 30;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = { decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

}
