package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.plaf.UIResource;

/**
 * A {@code LayoutManager} placing a main component and, on its
 * trailing side, a top component above a bottom component.
 * Both side components get the width of the wider one.
 * A maximum of three components can be registered, each
 * by its own constraint name.
 */
@CodeGroup("cezanne-core")
public class TripleComponentLayout implements LayoutManager, UIResource, ScalingLayout {

	/** The top component. */
	protected Component topComponent;

	/** The bottom component. */
	protected Component bottomComponent;

	/** The main component. */
	protected Component mainComponent;

	/** Decoded string constants. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] current = buffer;
					int slot = position;
					while (slot < current.length) {
						char ch = current[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 86;
								break;
							case 1:
								key = 92;
								break;
							case 2:
								key = 24;
								break;
							case 3:
								key = 1;
								break;
							default:
								key = 91;
								break;
						}
						current[slot] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						current = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (step) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStep = 1;
							continue decode;
						case 1:
							target[index] = value;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStep = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	/**
	 * @see LayoutManager#addLayoutComponent(String, Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
		if (STRINGS[2].equals(name))
			this.topComponent = comp;
		else if (STRINGS[0].equals(name))
			this.bottomComponent = comp;
		else if (STRINGS[1].equals(name))
			this.mainComponent = comp;
	}

	/**
	 * @see LayoutManager#removeLayoutComponent(Component)
	 */
	@Override
	public void removeLayoutComponent(Component comp) {
		if (comp == this.topComponent)
			this.topComponent = null;
		else if (comp == this.bottomComponent)
			this.bottomComponent = null;
		else if (comp == this.mainComponent)
			this.mainComponent = null;
	}

	/**
	 * @see LayoutManager#preferredLayoutSize(Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		
		Dimension t = preferredSizeOf(this.topComponent);
		Dimension b = preferredSizeOf(this.bottomComponent);
		Dimension m = preferredSizeOf(this.mainComponent);
		
		Dimension result = new Dimension(m.width, m.height);
		result.width += Math.max(t.width, b.width);
		
		CezanneJavaUtil.addInsets(result, parent.getInsets());

		return result;
	}

	/**
	 * Helps {@link #preferredLayoutSize(Container)}.
	 * @param component The component.
	 * @return The components preferred size.
	 */
	protected Dimension preferredSizeOf(Component component) {
		return component == null ? CezanneUtil.EMPTY_SIZE : component.getPreferredSize();
	}

	/**
	 * @see LayoutManager#minimumLayoutSize(Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * @see LayoutManager#layoutContainer(Container)
	 */
	@Override
	public void layoutContainer(Container parent) {

		Rectangle bounds = new Rectangle(0, 0, parent.getWidth(), parent.getHeight());
		CezanneJavaUtil.subtractInsets(bounds, parent.getInsets());

		Dimension t = preferredSizeOf(this.topComponent);
		Dimension b = preferredSizeOf(this.bottomComponent);
		int deltaW = Math.max(t.width, b.width);
		bounds.width -= deltaW;
		int deltaH = bounds.height - (t.height + b.height);
		t.height += deltaH / 2;
		b.height = bounds.height - t.height;
		
		boolean l2r = CezanneJavaUtil.isLeftToRight(parent);

		int tX = l2r ? bounds.x + bounds.width : bounds.x;
		bounds.x += l2r ? 0 : deltaW;
		placeComponent(this.mainComponent, bounds.x, bounds.y, bounds.width, bounds.height);
		placeComponent(this.topComponent, tX, bounds.y, deltaW, t.height);
		placeComponent(this.bottomComponent, tX, bounds.y + t.height, deltaW, b.height);
	}

	/**
	 * Helps {@link #layoutContainer(Container)} placing a component.
	 * @param component The component.
	 * @param x The new X.
	 * @param y The new Y.
	 * @param w The new width.
	 * @param h The new height.
	 */
	protected void placeComponent (Component component, int x, int y, int w, int h) {
		if (component != null)
			component.setBounds(x, y, w, h);
	}
}
