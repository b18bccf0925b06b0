package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Specializes the "standard" tree node 
 * by adding a user object accessor.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public ComponentRecord getNodeData() {
		return (ComponentRecord) getUserObject(); 
	}
	
	public void setNodeData(ComponentRecord data) {
		setUserObject(data); 
	}

	@Override
	public ExplorerTreeNode getParent() {
		return (ExplorerTreeNode) super.getParent();
	}

	/**
	 * Constructs a copy of the current child node set.
	 * @return a <code>List</code> of <code>ExplorerTreeNode</code>s
	 */
	public List<ExplorerTreeNode> getChildNodes() {
		List<ExplorerTreeNode> result = new ArrayList<ExplorerTreeNode>(getChildCount());
		for (int i = 0, n = getChildCount(); i < n; i++) {
			result.add((ExplorerTreeNode) getChildAt(i));
		}
		return result;
	}

	/**
	 * Wraps the <code>ComponentRecord</code>'s 
	 * {@link ComponentRecord#resetTiming} call.
	 * @param validateStart value passed on to the record
	 */
	public void updateStatus(int validateStart) {
		getNodeData().resetTiming(validateStart);
	}

	/**
	 * Wraps the <code>ComponentRecord</code>'s 
	 * {@link ComponentRecord#updateTiming} call.
	 * @param paintStart value passed on to the record
	 */
	public void resetStatus(int paintStart) {
		getNodeData().updateTiming(paintStart);
	}
	
}
