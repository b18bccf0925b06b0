/*
 * Supplies the listener bookkeeping and event dispatch shared by tree models that also expose
 * table columns, while subclasses supply the children and column data. Listeners are kept in one
 * EventListenerList. Each fire helper passes a fixed event id to fireTreeEvent, which builds a
 * single TreeModelEvent and hands it to every registered TreeModelListener.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

@CodeGroup("cezanne-util")
public abstract class BaseTreeModel implements ExtendedTreeModel {
	protected Object root;
	protected EventListenerList listeners;

	public BaseTreeModel(Object root) {
		this.root = root;
		listeners = new EventListenerList();
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		// A node counts as a leaf exactly when getChildCount reports zero children, so subclasses
		// control leafness through getChildCount alone.
		return (getChildCount(node) == 0);
	}

	/**
	 * Edits coming from a view are ignored here; a subclass that wants to apply them overrides
	 * this method.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}

	// eventId: 0 = nodes changed, 1 = nodes inserted, 2 = nodes removed, 3 = structure changed
	protected void fireTreeEvent(int eventId, Object source, Object[] path, int[] indices, Object[] children) {
		// One event object is shared by all listeners. An eventId outside 0 to 3 still builds the
		// event but notifies no listener, since the switch has no default branch.
		TreeModelEvent event = new TreeModelEvent(source, path, indices, children);

		for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
			switch (eventId) {
			case 0:
				listener.treeNodesChanged(event);
				break;

			case 1:
				listener.treeNodesInserted(event);
				break;

			case 2:
				listener.treeNodesRemoved(event);
				break;

			case 3:
				listener.treeStructureChanged(event);
				break;
			}
		}
	}

	protected void fireNodesChanged(Object source, Object[] path, int[] indices, Object[] children) {
		fireTreeEvent(0, source, path, indices, children);
	}

	protected void fireNodesInserted(Object source, Object[] path, int[] indices, Object[] children) {
		fireTreeEvent(1, source, path, indices, children);
	}

	protected void fireNodesRemoved(Object source, Object[] path, int[] indices, Object[] children) {
		fireTreeEvent(2, source, path, indices, children);
	}
}
