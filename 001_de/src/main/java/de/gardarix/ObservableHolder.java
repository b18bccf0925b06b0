package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

/**
 * I hold a FilterValue in a value model, map it to my state and
 * apply it to the filter states I evaluate.
 */
public class ObservableHolder extends FilterBase implements ValueModelProvider, ValueEventListener {

    private static final long serialVersionUID = 1l;

    protected ModelEventAdapter holder;

    public ObservableHolder() {
        this((FilterValue) null);
    }

    /**
     * Creates myself with the given initial value.
     */
    public ObservableHolder(FilterValue initialValue) {
        this(new ValueHolder(initialValue));
    }

    /**
     * Creates myself on the given value model.
     */
    public ObservableHolder(ValueModel model) {
        holder = createHolder(model);
        holder.applyState((ValueEventListener) this);
    }

    protected ModelEventAdapter createHolder(ValueModel model) {
        return new ModelEventAdapter(model);
    }

    public ValueModel getValueModel() {
        return holder.getValueModel();
    }

    public FilterValue getHeldValue() {
        return (FilterValue) getValueModel().getValue();
    }

    /**
     * Handles change events of my holder by updating my state and
     * passing the change to my model.
     */
    public void onEvent(ModelChangeEvent ev) {

        // We respond only if the source is my holder.
        if (ev.getSource() != holder)
            return;

        if (getTypedModel().consumes(ev))
            return;

        // Run an update to see if we're empty.
        updateState();

        // Type 1 applies the new value to the model.
        if (ev.getType() == 1)
        {
            getTypedModel().applyValue(ev.getSourceEvent());
            return;
        }

        // Type 2 clears and refreshes the model's value.
        if (ev.getType() == 2)
        {
            getTypedModel().clearValue();
            getTypedModel().refreshValue();
        }
    }

    /**
     * Switches my state depending on the content of the filter value.
     */
    protected void updateState() {
        FilterValue value = getHeldValue();
        if (value == null
        || value.isEmpty())
        {
            defaultState = 1;
            return;
        }
        if (value.isFull())
        {
            defaultState = 2;
            return;
        }
        defaultState = 0;
    }

    /**
     * Applies my held value to the given state.
     */
    protected void evaluate(FilterState inState) {
        FilterValue value = getHeldValue();
        value.apply(inState);
    }
}
