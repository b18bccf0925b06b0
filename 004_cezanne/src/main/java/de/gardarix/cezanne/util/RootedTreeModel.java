/*
 * Supplies the root, the leaf test and listener bookkeeping for a column tree model, leaving child
 * and column access to subclasses. Leaf status comes from getChildCount, so a node with zero
 * children counts as a leaf. Subclasses report changes through the fireNodes methods, which all
 * pass a type code to fireEvent; that code selects the listener callback.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Common operations for a tree model which is rooted at a single node, supplied on construction.
 */
@CodeGroup("cezanne-util")
public abstract class RootedTreeModel implements ColumnTreeModel {

	protected Object root;
	protected EventListenerList listeners;



	public RootedTreeModel(Object root) {
		super();
		this.root = root;
		listeners = new EventListenerList();
	}



	@Override
	public Object getRoot() {
		return root;
	}



	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}



	/**
	 * Edits reported through a tree path are dropped here, so the model is left unchanged.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// ignore
	}



	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}



	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}



	/** Types: 0 changed, 1 inserted, 2 removed, 3 structure changed. */
	protected void fireEvent(int type, Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelListener[] array;
		TreeModelEvent event;

		// A single event object is built and passed to every listener for this notification.
		event = new TreeModelEvent(source, path, childIndices, children);
		// getListeners returns a new array, so listeners added or removed during dispatch do not
		// change this loop.
		array = listeners.getListeners(TreeModelListener.class);

		for(TreeModelListener l : array) {
			// A type outside 0 to 3 matches no case, so no listener is called.
			switch(type) {
				case 0 :
					l.treeNodesChanged(event);
					break;
				case 1 :
					l.treeNodesInserted(event);
					break;
				case 2 :
					l.treeNodesRemoved(event);
					break;
				case 3 :
					l.treeStructureChanged(event);
					break;
			}
		}
	}



	protected void fireNodesChanged(Object source, Object[] path, int[] childIndices, Object[] affected)
	{
		fireEvent(0, source, path, childIndices, affected);
	}



	protected void fireNodesInserted(Object source, Object[] path, int[] childIndices, Object[] affected) {
		fireEvent(1, source, path, childIndices, affected);
	}



	protected void fireNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] affected) {
		fireEvent(2, source, path, childIndices, affected);
	}

}
