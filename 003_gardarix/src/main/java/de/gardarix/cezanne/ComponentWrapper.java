package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A component to paint together with its style context and the area to paint it in.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ComponentWrapper<T extends JComponent> {

	protected final T component;
	protected final CezanneContext<T> context;
	protected final Rectangle bounds;

	public ComponentWrapper(T component, CezanneContext<T> context, Rectangle bounds) {
		this.component = component;
		this.context = context;
		this.bounds = bounds;
	}

	public ComponentWrapper(T component, CezanneContext<T> context) {
		// The bounds default to the whole component at its current size, and the component must
		// not be null. A 0x0 component gives empty bounds.
		this(component, context, new Rectangle(0, 0, component.getWidth(), component.getHeight()));
	}

	public T getComponent() {
		return component;
	}

	public CezanneContext<T> getContext() {
		return context;
	}

	public Rectangle getBounds() {
		return bounds;
	}

}
