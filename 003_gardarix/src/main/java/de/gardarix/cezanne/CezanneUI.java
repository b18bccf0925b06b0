package de.gardarix.cezanne;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Interface for components using Cezanne as their pluggable Look and Feel delegate.
 * 
 * <p>
 * Components need to support this interface in order to interact with Cezanne.
 * </p>
 * 
 * @param <T> The <code>JComponent</code> class to which Cezanne is plugged.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneUI<T extends JComponent> {

	/**
	 * Return the <code>JComponent</code> this <code>CezanneUI</code> belongs to.
	 * 
	 * @return The <code>JComponent</code> instance.
	 */
	@PrivateAPI
	public T getJComponent();

	/**
	 * Returns the <code>CezanneContext</code> of the component.
	 * 
	 * @return The context.
	 */
	@API
	public CezanneContext<T> getContext();

	/**
	 * Return the region state of the component.
	 * 
	 * @return The numerical component state.
	 */
	@PrivateAPI
	public int getRegionState();

	/**
	 * Return the region direction of the component.
	 * 
	 * @return The direction.
	 */
	@PrivateAPI
	public CezanneDirection getRegionDirection();

	/**
	 * Install the style for the given <code>CezanneContext</code>.
	 */
	@PrivateAPI
	public default void installStyle(CezanneContext<T> context, boolean force, boolean updateSynchronizer) {
		installStyle(context, force);
	}

	/**
	 * Installs the style of the context; UIs override this or the three-argument form (which the
	 * context calls). Does nothing by default.
	 */
	public default void installStyle(CezanneContext<T> context, boolean force) {
	}

	/**
	 * Paint the component against the given graphics context.
	 * 
	 * @param context The context of the component.
	 * @param g The graphics context to use for the paint job.
	 */
	public void paint(CezanneContext<T> context, Graphics g);

	/**
	 * Returns whether the component shows rollover effects.
	 * 
	 * @return <code>True</code>, if the component shows rollover effects, <code>false</code> otherwise.
	 */
	@PrivateAPI
	public boolean isRollover();

	/**
	 * Returns whether or not the given point is within the shape of the component.
	 * 
	 * @param c The source <code>JComponent</code>.
	 * @param x The x position of the tested point.
	 * @param y The y position of the tested point.
	 * @return <code>True</code>, if the given point is contained within the shape. <code>False</code>, if not.
	 */
	@PrivateAPI
	public boolean contains(JComponent c, int x, int y);

	/**
	 * Return the custom style binding value of the component.
	 * 
	 * @return The string value or <code>null</code>.
	 */
	@PrivateAPI
	public String getCustomStyleBindingValue();

	/**
	 * Try to update the style of the component.
	 * 
	 * @return <code>True</code> if successful, <code>false</code> otherwise.
	 */
	@PrivateAPI
	public default boolean updateStyle() {
		CezanneContext<T> context = getContext();
		return context != null && context.updateStyle();
	}

}
