package de.gardarix;

/**
 * I take a FilterValue and a ValueConverter. I convert the state's value,
 * apply my filter value with the converted value in place and restore the
 * state's original value afterwards.
 */
public class ConvertingHolder extends ObservableHolder {

    private static final long serialVersionUID = 1L;

    /**
     * Converts the state's value before my filter value is applied.
     */
    protected ValueConverter converter;

    /**
     * Whether converted values are bound to enabled states.
     */
    protected boolean convertEnabled;

    /**
     * Creates myself with a converter.
     */
    public ConvertingHolder(FilterValue initialValue, ValueConverter converter, boolean convertEnabled) {
        super(initialValue);
        setConverter(converter, convertEnabled);
    }

    /**
     * Sets my converter.
     */
    protected void setConverter(ValueConverter adapter, boolean convertEnabled) {
        this.converter = adapter;
        this.convertEnabled = convertEnabled;
    }

    /**
     * Applies my filter value to the state with the converted value in place.
     *
     * @param inState
     */
    protected void evaluate(FilterState inState) {
        if (this.converter == null) {
            super.evaluate(inState);
            return;
        }
        // Import the state and convert potential slot contents
        Object oldValue = inState.getValue();
        Object newValue = null;

        boolean doNext = convertEnabled && inState.isEnabled();
        boolean doSlot = doNext && inState.hasBoundValue();
        if (doSlot) {
            newValue = inState.fetchValue(this);
            inState.setValue(newValue);
            super.evaluate(inState);
            inState.setValue(oldValue);
            return;
        }

        // Convert
        newValue = converter.convert(oldValue);
        if (doNext)
            inState.bindValue(this, newValue);

        inState.setValue(newValue);
        super.evaluate(inState);

        // Restore
        inState.setValue(oldValue);
    }

}
