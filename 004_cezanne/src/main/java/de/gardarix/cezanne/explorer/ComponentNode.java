/*
 * Wraps one component's ComponentInfo as a Swing tree node. The typed accessors cast the user
 * object, the parent and the children, so every node in this tree must be a ComponentNode holding
 * a ComponentInfo. The sample methods pass a sample-set index on to that info.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the {@link ExplorerTreeModel}, holding the {@link ComponentInfo} of one component.
 */
@CodeGroup("cezanne-explorer")
public class ComponentNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public ComponentInfo getInfo() {
		return (ComponentInfo) getUserObject();
	}

	public void setInfo(ComponentInfo info) {
		setUserObject(info);
	}

	@Override
	public ComponentNode getParent() {
		return (ComponentNode) super.getParent();
	}

	public List<ComponentNode> getChildren() {
		// Builds a new list, so later changes to the node's children do not show in it.
		List<ComponentNode> children = new ArrayList<ComponentNode>(getChildCount());
		for (int i = 0; i < getChildCount(); i++) {
			children.add((ComponentNode) getChildAt(i));
		}
		return children;
	}

	public void resetSample(int setIndex) {
		getInfo().resetBounds(setIndex);
	}

	public void refreshSample(int setIndex) {
		getInfo().refreshSample(setIndex);
	}

	@Override
	public String toString() {
		ComponentInfo info = getInfo();
		// A node without info yields an empty label instead of failing.
		return (info == null) ? "" : info.getComponent().getClass().getSimpleName();
	}
}
