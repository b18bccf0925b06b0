package de.gardarix.cezanne.theme.xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The stack of the open elements of a theme document, each with the
 * children read so far.
 */
public class PresentationModel {

	protected static class Level {
		final PendingNode node;
		final List<PendingNode> children = new ArrayList<PendingNode>();

		Level(PendingNode node) {
			this.node = node;
		}
	}

	protected final LinkedList<Level> levels = new LinkedList<Level>();

	protected PendingNode current;

	/**
	 * Opens a new element; following nodes become its children.
	 */
	public void open(PendingNode node) {
		// Nodes appended after this call go to this element until takeChildren closes it.
		levels.addLast(new Level(node));
	}

	/**
	 * Adds a node without children (e.g. text) to the open element.
	 */
	public void append(PendingNode node) {
		// With no element open the node is dropped, so nothing is collected at the top level.
		if (!levels.isEmpty()) {
			levels.getLast().children.add(node);
		}
	}

	/**
	 * Closes the innermost element, which becomes {@link #current()} and a
	 * child of the element around it, and returns its children.
	 */
	public List<PendingNode> takeChildren() {
		// removeLast throws NoSuchElementException when nothing is open, so every call must pair
		// with open. The closed node then becomes a child of its parent, after any nodes appended
		// before it.
		Level level = levels.removeLast();
		current = level.node;
		append(current);
		// The list returned is the level's own list, not a copy.
		return level.children;
	}

	/**
	 * @return the element closed last
	 */
	public PendingNode current() {
		return current;
	}
}
