/*
 * Holds a named parameter value, which may be chained to a parent parameter. getHolder builds an
 * ObjectHolder lazily: a child's holder is created from its parent's holder, which is built first,
 * recursively. Once a holder exists, later setValue calls write through to it.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.uidefaults.DefaultObjectHolder;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.log.Named;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class NamedParameter implements Named {

  private static final char[] KEY = {34, 26, 5, 15, 71};
  private static final String[] STRINGS = {decode(""), decode(""), decode("")};

  protected String name;
  protected Object value;
  protected NamedParameter parent;
  protected ObjectHolder holder;

  public NamedParameter(String name, Object value, NamedParameter parent) {
    this.name = name;
    this.parent = parent;
    setValue(value);
  }

  // Decodes a string stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      chars[index] ^= KEY[index % 5];
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Only a parameter without a parent may take an ObjectHolder as its value. Any other value
   * updates the existing holder. If no holder exists yet, only the field changes, and getHolder
   * seeds the value later.
   */
  public void setValue(Object value) {
    this.value = value;
    if (value instanceof ObjectHolder) {
      if (parent != null) {
        throw new IllegalArgumentException(STRINGS[2]);
      }
      holder = (ObjectHolder) value;
    } else if (holder != null) {
      holder.setHeldValue(null, STRINGS[1], value);
    }
  }

  public boolean hasParent() {
    return parent != null;
  }

  /**
   * Result is cached. With a parent, a child of the parent's holder is created and seeded with a
   * non-null value. Without a parent, the value is wrapped in a DefaultObjectHolder.
   */
  public ObjectHolder getHolder() {
    if (holder == null) {
      if (parent != null) {
        holder = parent.getHolder().createChild();
        if (value != null) {
          holder.setHeldValue(null, STRINGS[0], value);
        }
      } else {
        holder = new DefaultObjectHolder(value);
      }
    }
    return holder;
  }

  public Object getValueFromHolder() {
    // Goes through getHolder, so calling this builds the holder chain if it does not exist yet.
    return getHolder().getHeldValue(null, null);
  }

}
