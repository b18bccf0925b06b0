/*
 * Declares reading a tree-node value and setting one together with a color string.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface KeyedValue {

	public TreeNode<?> getValue();

	public void setValue(TreeNode<?> value, String color);

}
