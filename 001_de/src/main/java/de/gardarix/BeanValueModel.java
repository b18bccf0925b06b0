/*
 * Holds a value in a lazily created ValueHolder2 and signals refreshes through a lazily created
 * BooleanValueModel, which refresh sets to true. The constructor stores the initial value before
 * running the onInit hook and then the onLoad hook, so both can read it. bindBoth maps a field
 * name to a bean property on a single TextBinding.
 */
package de.gardarix;

import unnamed.BooleanValueModel;

public class BeanValueModel extends BeanBase implements ValueSource, Disposable {

    private static final long serialVersionUID = 1L;

    protected ValueHolder2 valueModel;

    protected TextBinding binding;

    protected BooleanValueModel helper;

    public static int depth = 0;

    public BeanValueModel() {
        this(null);
    }

    public BeanValueModel(Object initialValue) {
        super();
        getValueModel().setValue(initialValue);
        initialize();
        if (DebugConfig.enabled != 0) {
            depth++;
        }
    }

    protected void initialize() {
        onInit();
        onLoad();
    }

    public ValueHolder2 getValueModel() {
        if (valueModel == null) {
            valueModel = new ValueHolder2();
        }
        return valueModel;
    }

    protected void onInit() {
    }

    protected void onLoad() {
    }

    protected void bindSingle(String property) {
        bindBoth(property, property);
    }

    protected void bindBoth(String fieldName, String beanProperty) {
        if (binding == null) {
            // Created on first use; later calls add properties to the same binding.
            binding = new TextBinding(getValueModel(), getBindingModel());
        }
        binding.putProperty(fieldName, beanProperty);
    }

    @Override
    public void refresh() {
        getModel().setTrue();
    }

    @Override
    public BooleanValueModel getModel() {
        if (helper == null) {
            helper = new BooleanValueModel();
        }
        return helper;
    }

}
