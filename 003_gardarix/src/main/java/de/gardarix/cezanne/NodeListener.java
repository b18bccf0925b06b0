package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Observer to be notified when a tree node propagates a change.
 */
@CodeGroup("cezanne-core")
public interface NodeListener {
  /**
   * Called when the tree node propagates a change.
   * 
   * @param inNode Notifying tree node.
   * @param inKey Key of the change
   */
  void onNodeChanged(TreeNode<?> inNode, String inKey);
}
