package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Collection;
import java.util.HashSet;

/**
 * A bi-directional tree node which propagates changes to its child nodes and registered listeners.
 */
@CodeGroup("cezanne-core")
public class TreeNode<T extends KeyedValue> {
  /** Parent node. */
  protected TreeNode<T> parent;

  /** Child elements. */
  protected Collection<TreeNode<T>> children;

  /** Directly registered listeners. */
  protected Collection<NodeListener> listeners;

  /** Value bound to this tree node. */
  protected T value;

  /** Instantiates a new tree node element. */
  public TreeNode(T inValue, T inParent) {
    value = inValue;

    // bring element into tree.
    setParentValue(inParent);
  }

  /** Gets the value of the parent node. */
  public T getParentValue() {
    return parent == null ? null : parent.getValue();
  }

  /**
   * Defines the parent of this element indirectly by resolving the tree element related to the supplied parent value.
   * This also triggers an update operation from the new parent to this element.
   */
  @SuppressWarnings("unchecked")
  public void setParentValue(T inParent) {
    setParent(inParent == null ? null : (TreeNode<T>) inParent.getValue());
  }

  /**
   * Defines the parent of this element directly by supplying the parent tree element. This also triggers an update
   * operation from the new parent to this element.
   */
  public void setParent(TreeNode<T> inParent) {
    // respect transitions.
    if (parent != null) {
      parent.removeChild(this);
    }

    if (inParent != null) {
      inParent.addChild(this);
    }

    assignParent(inParent);
  }

  /** Assigns a new parent element for this node. */
  protected void assignParent(TreeNode<T> inParent) {
    parent = inParent;
    propagateChange((String) null);
  }

  /** Removes a child node from this tree node. */
  protected void removeChild(TreeNode<T> inChild) {
    if (inChild != null && children != null) {
      children.remove(inChild);
    }
  }

  /** Adds a child node. */
  protected void addChild(TreeNode<T> inChild) {
    if (inChild != null) {
      if (children == null) {
        children = new HashSet<TreeNode<T>>();
      }

      children.add(inChild);
    }
  }

  /** Gets the value registered with this tree element when it was created. */
  public T getValue() {
    return value;
  }

  /**
   * Propagates a change to the child nodes and the registered listeners.
   * 
   * @param inKey Key of the change
   */
  public void propagateChange(String inKey) {
    if (children != null) {
      for (TreeNode<T> child : children) {
        child.notifyValue(inKey);
      }
    }

    if (listeners != null) {
      for (NodeListener nodeListener : listeners) {
        nodeListener.onNodeChanged(this, inKey);
      }
    }
  }

  /**
   * Notifies the value bound to this tree node.
   * 
   * @param inKey Key of the change
   */
  protected void notifyValue(String inKey) {
    if (value != null) {
      value.setValue(this, inKey);
    }
  }
}
