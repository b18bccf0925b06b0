/*
 * Holds the per-component data behind one explorer tree node: its component, two Sampler objects
 * for the two comparison sets, and a lazily found bounds rectangle and style ID. Each recordSample
 * passes the duration to the chosen set's Sampler. Until they are known, it also works out the
 * bounds in the root component's coordinates and the style ID through CezanneUtil.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@CodeGroup("cezanne-explorer")
public class ComponentInfo {

	protected ComponentNode node;
	protected Component component;
	protected Rectangle bounds;
	protected String styleId;
	/**
	 * Holds exactly two samplers, one per set, indexed 0 and 1; they are created in the
	 * constructor and never replaced.
	 */
	protected Sampler[] samples;
	private static final String INDEX_MESSAGE;

	static {
		char[] chars = "".toCharArray();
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
						case 0: key = 20; break;
						case 1: key = 73; break;
						case 2: key = 22; break;
						case 3: key = 71; break;
						default: key = 92; break;
					}
					work[index] = (char) (ch ^ key);
					pos++;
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
				INDEX_MESSAGE = decoded;
				break;
			}
			state = 0;
		}
	}


	public ComponentInfo(ComponentNode node, Component component) {
		this.node = node;
		this.component = component;
		samples = new Sampler[2];
		for (int i = 0; i < 2; ++i) {
			samples[i] = new Sampler(this, i);
		}
	}
	
	public ComponentNode getNode() {
		return node;
	}
	
	public Component getComponent() {
		return component;
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	public String getStyleId() {
		return styleId;
	}
	
	/**
	 * Rejects any index outside 0..1 with an IllegalArgumentException whose message ends with the
	 * bad index.
	 */
	public Sampler getSample(int index) {
		if (index < 0 || index >= samples.length) {
			throw new IllegalArgumentException(INDEX_MESSAGE + index + "");
		}
	
		return samples[index];
	}

	/**
	 * Clearing bounds makes the next recordSample compute them again against the current root.
	 */
	public void resetBounds(int setIndex) {
		getSample(setIndex).reset();
		bounds = null;
	}
	
	public void refreshSample(int setIndex) {
		Sampler s = getSample(setIndex);
	    s.refresh();
	}
	
	public void recordSample(int setIndex, double duration) {
		Sampler s = getSample(setIndex);
		s.record(duration);
		
		// Tried on every sample until it succeeds; a failed conversion leaves bounds null, so the
		// next sample retries.
		if (bounds == null) {
			Rectangle rawBounds = component.getBounds();
			// Climbs the node parents to the tree's root node, whose component is the target
			// coordinate space. The raw bounds are in the parent's space, hence the conversion
			// from component.getParent().
			ComponentNode r = node;
			while (r.getParent() != null) r = r.getParent();
			Component root = r.getInfo().getComponent();
	
			try {
				bounds = SwingUtilities.convertRectangle(component.getParent(), rawBounds, root);
			} catch (Throwable t) {
				// bounds stay unknown
			}
		}
	
		// Only JComponents get a style ID. For other components, or when the lookup throws, it
		// stays null and is attempted again on each sample.
		if (styleId == null) {
			try {
				if (component instanceof JComponent) {
					styleId = CezanneUtil.getCezanneUI((JComponent)component).getContext().getStyle().getId().asString();
				}
			} catch (Exception e) {
				// no Style ID
			}
		}
	}
}
