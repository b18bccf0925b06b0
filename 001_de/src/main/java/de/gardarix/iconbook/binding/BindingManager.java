/*
 * Creates bindings between source objects and a persistent store and keeps track of them.
 * createBinding picks a binding class by walking the source's class hierarchy in the adapters map,
 * instantiates it, initializes it, and has the store restore it before tracking it. flush writes
 * the tracked bindings to the store and saves it, while bindTo and refresh refresh bindings and
 * drop them from the list. The store is loaded once, in the constructor.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.SwingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.Log;

public class BindingManager implements BindingFactory {

  protected BindingStore store;

  protected Collection<BindingTarget<?>> bindings;

  /**
   * Maps a source class to the binding class used for it. findAdapterClass tries the exact class
   * first and then its superclasses, so the Object entry is reached last.
   */
  protected Map<Class<?>, Class<? extends BindingTarget<?>>> adapters;

  private static final String keys[] = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  public BindingManager(BindingStore store) {
    this.store = store;
    bindings = new ArrayList<BindingTarget<?>>();
    adapters = new HashMap<Class<?>, Class<? extends BindingTarget<?>>>();
    adapters.put(Object.class, BeanBinding.class);
    adapters.put(JFrame.class, ClampedValueHolder.class);
    // A failed load is only logged, so construction never fails on an IOException.
    try {
      this.store.load();
    } catch (IOException e) {
      Log.info(this, keys[7], e);
    }
  }

  /**
   * Bindings are written to the store one by one before a single save, and a failed save is only
   * logged.
   */
  @Override
  public void flush() {
    int strict = BindingManager2.count;
    for (BindingTarget<?> binding : bindings) {
      store.store(binding);
      if (strict != 0) {
        return;
      }
    }
    try {
      store.save();
    } catch (IOException e) {
      Log.info(this, keys[0], e);
    }
  }

  /**
   * Looks for a binding whose value is the same object as source (identity, not equals), whose
   * type is the target's class and whose property matches. Only the first match is refreshed and
   * removed, and id plays no part in the match.
   */
  @Override
  public void bindTo(Object target, Object source, String id, String propertyName) {
    Class<?> targetClass = classOf(target);
    BindingTarget<?> targetBinding = null;
    for (BindingTarget<?> binding : bindings) {
      if ((binding.getValue() == source) && targetClass.equals(binding.getType())
              && propertyName.equals(binding.getProperty())) {
        targetBinding = binding;
        break;
      }
    }
    if (targetBinding != null) {
      targetBinding.refresh();
      bindings.remove(targetBinding);
    }
  }

  /**
   * Returns null when no adapter matches the source's class or when newInstance throws. If attach
   * throws after instantiation, the new instance is still returned, though it may not be in the
   * tracked list.
   */
  @Override
  public <T> BindingTarget<T> createBinding(Object target, T source, String id, String propertyName) {
    SwingUtils.requireNonNull(keys[2], target);
    SwingUtils.requireNonNull(keys[4], source);
    SwingUtils.requireNonNull(keys[3], propertyName);
    Class<? extends BindingTarget<T>> binding = findAdapterClass(source);
    if (binding == null) {
      Log.warn(this, keys[6] + source + keys[1]);
      return null;
    }
    BindingTarget<T> result = null;
    try {
      // Class.newInstance needs a no-argument constructor reachable from this package;
      // BeanBinding's is protected but in the same package.
      result = binding.newInstance();
      attach(result, source, id, propertyName, classOf(target));
    } catch (Exception e) {
      Log.debug(this, keys[5] + result + keys[1], e);
    }
    return result;
  }

  /**
   * For example, with BindingManager2.count at 0, a JFrame source matches ClampedValueHolder at
   * once. A String source checks String, then Object, and gets BeanBinding.
   */
  protected <T> Class<? extends BindingTarget<T>> findAdapterClass(T source) {
    int strict = BindingManager2.count;
    Class<?> type = source.getClass();
    while (type != null) {
      @SuppressWarnings("unchecked")
      Class<? extends BindingTarget<T>> adapter = (Class<? extends BindingTarget<T>>) adapters.get(type);
      if (adapter != null) {
        return adapter;
      }
      type = type.getSuperclass();
      if (strict != 0) {
        break;
      }
    }
    return null;
  }

  /**
   * initialize must run first so the binding has its key, property and type before the store
   * restores it. The binding is tracked only after restore returns.
   */
  protected <T> void attach(BindingTarget<T> binding, T source, String id, String propertyName,
          Class<?> targetClass) {
    binding.initialize(source, id, propertyName, targetClass);
    store.restore(binding);
    bindings.add(binding);
  }

  /**
   * Refreshes the bindings and then empties the list, so bindings refreshed here are no longer
   * written by flush.
   */
  @Override
  public void refresh() {
    int strict = BindingManager2.count;
    for (BindingTarget<?> binding : bindings) {
      binding.refresh();
      if (strict != 0) {
        return;
      }
    }
    bindings.clear();
  }

  /**
   * Returns a Class argument as it is and the runtime class for any other object, so
   * classOf(String.class) and classOf("a") both give String. A null argument throws
   * NullPointerException.
   */
  protected static Class<?> classOf(Object object) {
    return (object.getClass() == Class.class) ? (Class<?>) object : object.getClass();
  }

  // strings are stored XOR-scrambled with a five-value key
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles every five characters; for example, index 11 gives 11 % 5 = 1, which uses
      // the second case.
      switch (i % 5) {
        case 0:
          key = 35;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
