package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import java.io.Serializable;

/**
 * Can be used as an abstract base class for type-specific value editors.
 */
public abstract class AbstractValueEditor extends Counters
        implements Serializable, ValueEditor {

    /** The edited value model */
    protected ValueModel valueModel;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }


    /**
     * Creates an AbstractValueEditor for the given value model.
     *
     * @param vm -- Must not be null.
     * @throws ValidationException if the given value model is null.
     */
    public AbstractValueEditor(ValueModel vm) {
        if (vm == null) {
            throw new ValidationException(strings[1]);
        }
        this.valueModel = vm;
        this.bindValueModel();
    }


    /**
     * Binds Listeners to the valueModel.
     */
    protected void bindValueModel() {
        new ValueModelBinder(this);
    }


    @Override
    public ValueModel getValueModel() {
        return valueModel;
    }


    /**
     * Delegates the specific setting
     * to the abstract {@link #applyValue(Object) apply} method.
     * The latter is implemented in subclasses.
     *
     * @param value -- the value to be applied
     */
    @Override
    public void accept(Object value) {
        // Remember the counts, for restoring them
        ValueHolder3 d = getDelegate().getDelegate();
        beforeUpdate();
        applyValue(value);
        getDelegate().setDelegate(d);
    }


    /**
     * Invoked before the new value is applied.
     */
    abstract protected void beforeUpdate();


    /**
     * Applies the given value. Implemented in subclasses;
     * called from the {@link #accept(Object)} method.
     *
     * @param value -- the value to be applied
     */
    abstract protected void applyValue(Object value);


    @Override
    protected ObjectDescriber describe() {
        ObjectDescriber result = super.describe();
        result.appendField(strings[0], valueModel.getValue());
        return result;
    }
}
