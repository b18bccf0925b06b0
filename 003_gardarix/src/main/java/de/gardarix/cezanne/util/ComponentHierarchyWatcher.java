/*
 * Abstract base that watches a component through two relay listeners, one for hierarchy events and
 * one for property changes, which forward events to the watcher's abstract hooks. installListeners
 * registers each relay only if that same instance is not already on the component, then calls
 * onInstall. uninstallListeners removes both relays. Hierarchy events reach onHierarchyChanged
 * unchanged. Property events are reduced to their source and forwarded to onPropertyChanged only
 * when that source is a Component.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@CodeGroup("cezanne-core")
public abstract class ComponentHierarchyWatcher {

  /**
   * The internal HeirarchyListener, that takes care of component hierarchy events
   */
  protected HierarchyRelay hierarchyListener;

  /**
   * The internal property change listener that takes care of property changes on the watched
   * component.
   */
  protected PropertyChangeRelay propertyListener;

  // obfuscated strings, decoded when the class is loaded
  private static final String[] propertyNames = {
      decode(""),
      decode(""),
      decode("")
  };

  /**
   * Constructs a new instance
   */
  public ComponentHierarchyWatcher() {
    // Each relay is created once per watcher, so the identity checks in installListeners and the
    // removals in uninstallListeners all refer to the same two objects.
    hierarchyListener = new HierarchyRelay(this);
    propertyListener = new PropertyChangeRelay(this);
  }

  /**
   * XORs each character with one of five fixed values, chosen by its index modulo 5, and returns
   * the interned result. Applying it twice returns the input.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void installListeners(Component component) {

    // Listeners are compared by identity, so repeated installListeners calls on one component do
    // not register the relay twice, which would deliver each event twice.
    boolean hierarchyListenerFound = false;
    HierarchyListener[] hierarchyListeners = component.getHierarchyListeners();
    for (HierarchyListener listener : hierarchyListeners) {
      if (listener == hierarchyListener) {
        hierarchyListenerFound = true;
        break;
      }
    }
    if (!hierarchyListenerFound) {
      component.addHierarchyListener(hierarchyListener);
    }

    // The same identity check is made for the property relay among the listeners registered under
    // a property name.
    boolean propertyListenerFound = false;
    PropertyChangeListener[] propertyChangeListeners = component.getPropertyChangeListeners(propertyNames[2]);
    for (PropertyChangeListener listener : propertyChangeListeners) {
      if (listener == propertyListener) {
        propertyListenerFound = true;
        break;
      }
    }
    if (!propertyListenerFound) {
      component.addPropertyChangeListener(propertyNames[1], propertyListener);
    }

    // onInstall runs on every call, including when both relays were already present, so
    // implementations must tolerate repeats.
    onInstall(component);
  }

  /**
   * AWT ignores removal of a listener that was never added, so calling this on a component without
   * the relays has no effect.
   */
  public void uninstallListeners(Component component) {
    component.removeHierarchyListener(hierarchyListener);
    component.removePropertyChangeListener(propertyNames[0], propertyListener);
  }

  protected abstract void onInstall(Component component);

  protected abstract void onHierarchyChanged(HierarchyEvent e);

  protected abstract void onPropertyChanged(Component component);

  /**
   * Static nested class with an explicit owner reference. It forwards every hierarchy event
   * without filtering.
   */
  protected static class HierarchyRelay implements HierarchyListener {

    protected ComponentHierarchyWatcher owner;

    public HierarchyRelay(ComponentHierarchyWatcher owner) {
      super();
      this.owner = owner;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
      owner.onHierarchyChanged(e);
    }

  }

  protected static class PropertyChangeRelay implements PropertyChangeListener {

    protected ComponentHierarchyWatcher owner;

    public PropertyChangeRelay(ComponentHierarchyWatcher owner) {
      super();
      this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only the source is passed on, not the old or new value, so onPropertyChanged has to read
      // the current state from the component itself.
      Object source = evt.getSource();
      if ((source instanceof Component)) {
        owner.onPropertyChanged((Component) source);
      }
    }
  }
}
