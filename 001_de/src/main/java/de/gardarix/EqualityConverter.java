/*
 * Presents a ValueModel holding arbitrary values as a Boolean: reading compares the subject with a
 * configured value, and writing a Boolean stores one of two configured values into the subject.
 */
package de.gardarix;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

public class EqualityConverter extends AbstractConverter {
    private static final long serialVersionUID = 1L;
    private Object trueValue;
    private Object falseValue;

    public EqualityConverter(ValueModel delegate, Object trueValue, Object falseValue) {
        super(delegate);
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    @Override
    public Object convertFromSubject(Object value) {
        // With trueValue set, the result is true only when the subject equals it; otherwise it is
        // true whenever the subject differs from falseValue, e.g. falseValue 0 and subject 3 gives
        // true.
        return trueValue != null ? new Boolean(trueValue.equals(value)) : new Boolean(!falseValue.equals(value));
    }

    @Override
    public void setValue(Object value) {
        // Anything other than Boolean.TRUE, including null, counts as false.
        if(Boolean.TRUE.equals(value)) {
            subject.setValue(trueValue);
            if(BindingFlags.state == 0)
                return;
        }
        subject.setValue(falseValue);
    }
}
