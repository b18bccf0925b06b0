package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

/**
 * A model that hands the work with its value model to a delegate
 * created by a factory method.
 */
public abstract class AbstractDelegatingModel extends ListModelBase
        implements ValueModelProvider, ValueEventListener {

    /** The delegate created for the value model */
    protected AbstractModelAdapter delegate2;

    public static boolean sharedFlag = false;


    /**
     * Creates a model backed by a value holder with a null value.
     */
    public AbstractDelegatingModel() {
        this((Object)null);
    }

    /**
     * Creates a model backed by a value holder with the given value.
     */
    public AbstractDelegatingModel(Object newValue) {
        this(new ValueHolder(newValue));
    }


    public AbstractDelegatingModel(ValueModel subject) {
        // Use the factory method for template creation
        this.delegate2 = createDelegate(subject);
        this.delegate2.restoreState(this);
    }


    /**
     * Returns the value model of the delegate.
     */
    @Override
    public ValueModel getValueModel() {
        return this.delegate2.getValueModel();
    }


    /**
     * Creates and returns the delegate for the given value model.
     *
     * @param valueModel -- the value model that is internally wrapped
     * @return the created delegate
     */
    abstract protected AbstractModelAdapter createDelegate(ValueModel valueModel);
}
