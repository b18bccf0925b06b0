/*
 * Builds a tree of ExplorerTreeNode objects that mirrors the containment of components whose times
 * are recorded. A map from component to node gives each component exactly one node, and that node
 * carries its ComponentRecord. setRootComponent must run first: until a root exists, new nodes
 * stay unattached, and after that each new node is hooked under its parent's node, creating parent
 * nodes as needed. For each of the two slots it also keeps a signature built from the look and
 * feel id and the current date.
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

/**
 * Tracks a tree node for each component whose time is recorded, rooted
 * at the component given to {@link #setRootComponent(int, Component)}.
 *
 */
@CodeGroup("cezanne-explorer")
public class ComponentTree {

	protected Component currentComponent;
	/**
	 * The root stays null until setRootComponent runs, so getRootNode returns null before then.
	 */
	protected DefaultTreeModel treeModel = new DefaultTreeModel(null);

	protected Map<Component, ExplorerTreeNode> nodesByComponent =
		new HashMap<Component, ExplorerTreeNode>();

	/**
	 * signature per slot, built when the root component is set.
	 */
	protected String[] signatures = new String[2];

	private static final String[] signatureStrings = decode(new String[] {
		"", "", ""
	});


	/**
	 * XORs each character with one of five keys, chosen by the character's index mod 5, and
	 * interns the resulting string.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 125;
						break;
					case 1:
						key = 127;
						break;
					case 2:
						key = 12;
						break;
					case 3:
						key = 60;
						break;
					default:
						key = 116;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	public ExplorerTreeNode getRootNode() {
		return (ExplorerTreeNode) treeModel.getRoot();
	}

	public String getSignature(int slotNumber) {
		return signatures[slotNumber];
	}

	public void recordTime(int state, Component component, double time) {
		getOrCreateNode(component).getNodeData().recordTime(state, time);
	}

	/**
	 * Recurses up through component.getParent() until it reaches a component already in the map;
	 * the root component, mapped by setRootComponent, ends that chain.
	 */
	protected ExplorerTreeNode getOrCreateNode(Component component) {
		ExplorerTreeNode node = nodesByComponent.get(component);
		if (node != null) {
			return node;
		}

		node = new ExplorerTreeNode();
		node.setNodeData(new ComponentRecord(node, component));
		nodesByComponent.put(component, node);
		if (treeModel.getRoot() != null) {
			// child created for existing parent
			ExplorerTreeNode parent = getOrCreateNode(component.getParent());
			parent.add(node);
		}
		return node;
	}

	public void setRootComponent(int slot, Component component) {
		// Switching to a different root drops the whole tree and map; setting the same component
		// again keeps every node and its recorded data.
		if (currentComponent != null && currentComponent != component) {
			treeModel.setRoot(null);
			nodesByComponent.clear();
		}
		for (ExplorerTreeNode child : nodesByComponent.values()) {
			child.updateStatus(slot);
		}

		currentComponent = component;
		treeModel.setRoot(getOrCreateNode(currentComponent));

		// signatures has two elements, so only slots 0 and 1 are valid; a slot never set returns
		// null from getSignature.
		signatures[slot] = buildSignature();
	}

	public void resetBounds(int slot) {
		for (ExplorerTreeNode child : nodesByComponent.values()) {
			child.resetStatus(slot);
		}
	}

	protected String buildSignature() {
		StringBuilder sig = new StringBuilder();
		sig.append(signatureStrings[0]).append(UIManager.getLookAndFeel().getID());
		sig.append(signatureStrings[1]).append(new SimpleDateFormat(signatureStrings[2]).format(new Date()));
		return sig.toString();
	}

}
