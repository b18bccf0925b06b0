/*
 * Keeps a tree of ComponentNode objects that mirrors the component hierarchy under one root, plus
 * a text stamp for each of two comparison sets. Nodes are made on demand by nodeFor and found by
 * component identity through the nodes map. Recording a sample for a deep component therefore also
 * creates the nodes on its path to the root. setRootComponent should run for a set before samples
 * are recorded, since it installs the tree root, and clearSamples afterwards calls refreshSample
 * for that set on every node.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

@CodeGroup("cezanne-explorer")
public class ExplorerTreeModel {

	protected Component rootComponent;
	/**
	 * Starts with no root; nodeFor attaches new nodes to a parent only once a root is installed.
	 */
	protected DefaultTreeModel treeModel = new DefaultTreeModel(null);
	protected Map<Component, ComponentNode> nodes = new HashMap<Component, ComponentNode>();
	/**
	 * Holds one stamp per set, each null until setRootComponent runs for that set.
	 */
	protected String[] stamps = new String[2];
	private static final String[] STAMP_PARTS;
	static {
		String[] parts = new String[3];
		String[] target = parts;
		int slot = 0;
		String source = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (index < work.length) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0: key = '3'; break;
							case 1: key = 'A'; break;
							case 2: key = 'P'; break;
							case 3: key = 'K'; break;
							default: key = '_'; break;
						}
						work[index] = (char)(ch ^ key);
						++pos;
						if ((remaining = remaining) != 0) {
							break;
						}
						work = buffer;
						index = remaining;
					}
					state = 1;
					continue;
				}
				if ((remaining = remaining) <= pos) {
					String decoded = new String(buffer).intern();
					int last = remaining;
					switch (current) {
						case 0: target[slot] = decoded; target = parts; slot = 2; source = ""; step = 1; continue outer;
						case 1: target[slot] = decoded; STAMP_PARTS = parts; break outer;
						default: target[slot] = decoded; target = parts; slot = 1; source = ""; step = 0; continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public ComponentNode getRootNode() {
		return (ComponentNode) treeModel.getRoot();
	}
	
	public String getStamp(int setIndex) {
		return stamps[setIndex];
	}
	
	public void recordSample(int setIndex, Component c, double timing) {
		ComponentNode node = nodeFor(c);
		node.getInfo().recordSample(setIndex, timing);
	}
	
	/**
	 * Returns the cached node for c, or creates one. When the tree already has a root, it
	 * recursively finds or makes the parent's node and adds the new node under it. The very first
	 * node, made while the root is null, stays parentless and becomes the root.
	 */
	protected ComponentNode nodeFor(Component c) {
		ComponentNode node = nodes.get(c);
		if (node != null) return node;
		
		node = new ComponentNode();
		node.setInfo(new ComponentInfo(node, c));
		nodes.put(c, node);
		
		if (treeModel.getRoot() != null) {
			nodeFor(c.getParent()).add(node);
		}
		return node;
	}

	public void setRootComponent(int setIndex, Component component) {
		// A different root discards the whole tree and every node, including the samples recorded
		// for the other set; the same root keeps existing nodes.
		if (rootComponent != null && rootComponent != component) {
			treeModel.setRoot(null);
			nodes.clear();
		}
		// Runs before the root is installed, so only nodes that already exist get their samples
		// for this set reset.
		for (ComponentNode node : nodes.values()) {
			node.resetSample(setIndex);
		}
		rootComponent = component;
		treeModel.setRoot(nodeFor(rootComponent));
		stamps[setIndex] = buildStamp();
	}

	public void clearSamples(int setIndex) {
		for (ComponentNode node : nodes.values()) {
			node.refreshSample(setIndex);
		}
	}
	
	/**
	 * Concatenates STAMP_PARTS[2], the current look-and-feel ID, STAMP_PARTS[1], and the current
	 * time formatted with the pattern in STAMP_PARTS[0].
	 */
	protected String buildStamp() {
		StringBuilder builder = new StringBuilder();
		builder.append(STAMP_PARTS[2]).append(UIManager.getLookAndFeel().getID());
		builder.append(STAMP_PARTS[1]).append(new SimpleDateFormat(STAMP_PARTS[0]).format(new Date()));
		return builder.toString();
	}
	
}
