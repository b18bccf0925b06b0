package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Holds a tree node's component together with its bounds, style id
 * and timing slots.
 *
 */
@CodeGroup("cezanne-explorer")
public class ComponentRecord {

	protected ExplorerTreeNode node;
	protected Component component;
	protected Rectangle bounds;
	protected String styleId;

	protected TimingSlot[] timingSlots;


	public ComponentRecord(ExplorerTreeNode node, Component component) {
		this.node = node;
		this.component = component;
		this.timingSlots = new TimingSlot[2];
		for (int i = 0; i < this.timingSlots.length; i++) {
			this.timingSlots[i] = new TimingSlot(this, i);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ExplorerTreeNode getNode() {
		return node;
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * @return the bounds can be null! The bounds are evaluated when the
	 * timing is recorded for the first time.
	 */
	public Rectangle getBounds() {
		return bounds;
	}

	public String getStyleId() {
		return styleId;
	}

	public TimingSlot getTimingSlot(int state) {
		if (state < 0 || state >= timingSlots.length) {
			throw new IllegalArgumentException(indexErrorPrefix+state+"");
		}
		return timingSlots[state];
	}

	public void resetTiming(int state) {
		getTimingSlot(state).clear();
		/**
		 * the bounds are computed again when the next time is recorded.
		 */
		this.bounds = null;
	}

	public void updateTiming(int state) {
		getTimingSlot(state).update();
	}

	public void recordTime(int state, double time) {
		getTimingSlot(state).recordSample(time);
		if (bounds == null) {
			// bounds relative to the component of the tree's root node
			Rectangle compBounds = component.getBounds();
			ExplorerTreeNode root = node;
			while (root.getParent() != null) {
				root = root.getParent();
			}
			Component rootComponent = root.getNodeData().getComponent();
			try {
				bounds = SwingUtilities.convertRectangle(component.getParent(), compBounds, rootComponent);
			} catch (Throwable ignored) {
			}
		}
		if (styleId == null) {
			try {
				if (component instanceof JComponent) {
					styleId = CezanneUtil.getCezanneUI((JComponent) component).getContext().getStyle().getId().asString();
				}
			} catch (Exception ignored) {
			}
		}
	}

	private static final String indexErrorPrefix = decode("");
}
