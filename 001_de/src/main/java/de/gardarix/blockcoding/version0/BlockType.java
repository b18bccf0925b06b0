/*
 * Describes one kind of block by its index, the TypeTag of the values it carries, and a limit. Its
 * create method wraps a value in a TypedValue bound to that tag.
 */
package de.gardarix.blockcoding.version0;

import de.gardarix.blockcoding.Binding;
import de.gardarix.blockcoding.TypeTag;

public class BlockType<T> {
  protected int index;
  protected TypeTag<T> type;
  protected int limit;

  public BlockType(int index, TypeTag<T> type, int limit) {
    this.index = index;
    this.type = type;
    this.limit = limit;
  }

  public TypeTag<T> getType() {
    return type;
  }

  public int getLimit() {
    return limit;
  }

  public Binding<T> create(Object value) {
    // unchecked: the caller must pass a value of type T
    @SuppressWarnings("unchecked")
    T cast = (T)value;
    return new TypedValue<T>(type, cast);
  }
}
