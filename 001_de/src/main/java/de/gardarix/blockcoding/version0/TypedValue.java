/*
 * Pairs a TypeTag with a value of that type and returns both unchanged. BlockType.create builds
 * these.
 */
package de.gardarix.blockcoding.version0;

import de.gardarix.blockcoding.Binding;
import de.gardarix.blockcoding.TypeTag;

public class TypedValue<T> implements Binding<T> {
  protected TypeTag<T> type;
  protected T value;

  public TypedValue(TypeTag<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  @Override
  public TypeTag<T> getType() {
    return type;
  }

  @Override
  public T getValue() {
    return value;
  }
}
