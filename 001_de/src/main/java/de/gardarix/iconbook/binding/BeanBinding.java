/*
 * Binds one bean property of a target object. initialize looks up a typed accessor for the
 * property on the target's class, and getTargetValue and setValue go through it. The target is
 * held in a WeakReference, so getValue returns null once the target has been collected.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.BeanInspector;
import de.gardarix.TypedAccessor;

import java.lang.ref.WeakReference;

public class BeanBinding implements BindingTarget<Object> {

  protected WeakReference<Object> target;

  protected String bindingKey;

  protected String propertyName;

  protected Class<?> valueType;

  protected TypedAccessor accessor;

  protected BeanBinding() {
  }

  @Override
  public void initialize(Object target, String bindingName, String propertyName, Class<?> valueType) {
    // classOf lets a Class object be passed as target, so the accessor is looked up on that class
    // itself and not on java.lang.Class.
    Class<?> targetClass = BindingManager.classOf(target);
    this.target = new WeakReference<Object>(target);
    this.bindingKey = bindingName;
    this.propertyName = propertyName;
    this.valueType = valueType;
    this.accessor = BeanInspector.getProperty(targetClass, propertyName);
  }

  @Override
  public Object getValue() {
    return target.get();
  }

  @Override
  public String getKey() {
    return bindingKey;
  }

  @Override
  public String getProperty() {
    return propertyName;
  }

  @Override
  public Class<?> getType() {
    return valueType;
  }

  /**
   * There is nothing cached to refresh, because each read and write goes through the accessor.
   */
  @Override
  public void refresh() {
  }

  @Override
  public Object getTargetValue() {
    return accessor.convert(getValue());
  }

  @Override
  public void setValue(Object inputValue) {
    accessor.assign(getValue(), inputValue);
  }

}
