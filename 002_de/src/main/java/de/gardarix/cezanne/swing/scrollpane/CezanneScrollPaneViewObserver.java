package de.gardarix.cezanne.swing.scrollpane;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * In conjunction to the viewport of the scroll pane, this observer watches the current view and its engagement, to fire a state change in the scroll
 * pane.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneScrollPaneViewObserver implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The service notified on view changes.*/
	protected CezanneScrollPaneService service;

	/** Handles reinstallation and uninstallation of state change listeners.*/
	protected ViewportChangeListener viewportListener;

	/** Listens on all changes of the component hierarchy.*/
	protected ContainerHandler containerListener;

	/** Handles the reinstallation of the focus state change listener.*/
	protected FocusHandler focusListener;

	/** Listens on property changes of the viewport.*/
	protected ViewportPropertyListener viewportPropertyListener;

	/** Listens on property changes of the current view.*/
	protected ComponentPropertyListener componentPropertyListener;

	/** Handles mouse events on the current view.*/
	protected MouseHandler mouseListener;

	public static boolean trackChanges = false;

	/**
	 * Creates a new view observer.
	 *
	 * @param service the service notified on view changes
	 */
	@PrivateAPI
	public CezanneScrollPaneViewObserver(CezanneScrollPaneService service) {
		boolean debug = trackChanges;
		this.service = service;
		// The viewport listener handles situations where a completely new viewport will be installed.
		viewportListener = new ViewportChangeListener();
		// The container listener only observes the actual viewport, that's why it will be removed by the viewport
		// listener, too.
		containerListener = new ContainerHandler();
		// The component property listener forwards property changes of the view. It will be reinstalled every time
		// when a new view is added.
		componentPropertyListener = new ComponentPropertyListener();
		// The focus listener is just attached on the matching view. It will be removed by the container listener.
		focusListener = new FocusHandler();
		// The viewport property listener is only forwarding property change events of the viewport.
		viewportPropertyListener = new ViewportPropertyListener();
		// The mouse listener forwards mouse enter and exit events of the watched view.
		mouseListener = new MouseHandler();
		if (debug)
			CezanneProperty.globalFlag = !CezanneProperty.globalFlag;
	}

	/**
	 * Installs all listeners which must be installed as direct child listeners on the scroll pane.
	 *
	 * @param sp the scroll pane whose view should be watched
	 */
	@PrivateAPI
	public void attachTo(JScrollPane sp) {
		if (sp == null)
			return;
		sp.addPropertyChangeListener(viewportListener);
		installOnViewport(sp.getViewport());
	}

	/**
	 * Uninstalls all registered listeners from the given scroll pane.
	 *
	 * @param sp the scroll pane whose view should no longer be watched
	 */
	@PrivateAPI
	public void detachFrom(JScrollPane sp) {
		if (sp == null)
			return;
		sp.removePropertyChangeListener(viewportListener);
		uninstallFromViewport(sp.getViewport());
	}

	/**
	 * Registers all view listeners at the given viewport.
	 *
	 * @param vp the actual viewport
	 */
	protected void installOnViewport(JViewport vp) {
		if (vp == null)
			return;
		vp.addContainerListener(containerListener);
		vp.addPropertyChangeListener(viewportProperty, viewportPropertyListener);
		Component view = vp.getView();
		installOnComponent(view);
	}

	/** Constant field.*/
	private static final String viewportProperty = "".intern();

	/**
	 * Removes all view listeners from the given viewport and its view.
	 *
	 * @param vp the actual viewport
	 */
	protected void uninstallFromViewport(JViewport vp) {
		if (vp == null)
			return;
		vp.removeContainerListener(containerListener);
		vp.removePropertyChangeListener(viewportProperty, viewportPropertyListener);
		Component view = vp.getView();
		uninstallFromComponent(view);
	}

	/**
	 * Registers all component listeners to the given view.
	 *
	 * @param view the component which should be observed
	 */
	protected void installOnComponent(Component view) {
		if (view == null)
			return;
		view.addFocusListener(focusListener);
		view.addPropertyChangeListener(componentPropertyListener);
		view.addMouseListener(mouseListener);
	}

	/**
	 * Unregisters all listeners from the given component.
	 *
	 * @param view the component which should no longer be observed
	 */
	protected void uninstallFromComponent(Component view) {
		if (view == null)
			return;
		view.removeFocusListener(focusListener);
		view.removePropertyChangeListener(componentPropertyListener);
		view.removeMouseListener(mouseListener);
	}

	/**
	 * Notifies the service on a changed view state.
	 *
	 * @param source the causing source, could be a parent up to the actual scroll pane
	 * @param levels the number of parent levels up to the scroll pane, 0 if source already is scroll pane
	 * @param reason the reason passed on to the service
	 */
	protected void notifyViewChanged(Object source, int levels, String reason) {
		JScrollPane sp = findScrollPane(source, levels);
		fireViewChanged(sp, reason);
	}

	/**
	 * Level handling: Scans up, reduce level with each up.
	 *
	 * @param source the start component from where to scan
	 * @param levels the levels that should be scanned
	 */
	protected JScrollPane findScrollPane(Object source, int levels) {
		boolean debug = trackChanges;
		Object candidate = null;
		for (candidate = source; levels-- > 0; candidate = ((Component) candidate).getParent()) {
			if (!(candidate instanceof Component))
				return null;
			if (debug)
				return (JScrollPane) candidate;
		}
		return candidate instanceof JScrollPane ? (JScrollPane) candidate : null;
	}

	/**
	 * Notifies the service of a view change on the given scroll pane.
	 *
	 * @param sp the actual scroll pane
	 * @param reason the reason passed on to the service
	 */
	protected void fireViewChanged(JScrollPane sp, String reason) {
		if (sp == null)
			return;
		service.viewChanged(sp, reason);
	}

	/**
	 * Watches the viewport for changes of its property.
	 */
	protected class ViewportPropertyListener implements PropertyChangeListener {

		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			notifyViewChanged(evt.getSource(), 1, evt.getPropertyName());
		}
	}

	/**
	 * Watches the viewport for changes of its child hierarchy.
	 */
	protected class ContainerHandler implements ContainerListener {

		/**
		 * {@inheritDoc}
		 */
		public void componentAdded(ContainerEvent e) {
			installOnComponent(e.getChild());
			notifyViewChanged(e.getSource(), 1, containerKey);
		}

		/**
		 * {@inheritDoc}
		 */
		public void componentRemoved(ContainerEvent e) {
			boolean debug = trackChanges;
			uninstallFromComponent(e.getChild());
			notifyViewChanged(e.getSource(), 1, containerKey);
			if (CezanneProperty.globalFlag)
				trackChanges = !debug;
		}

		/** Constant field.*/
		private static final String containerKey = "".intern();
	}

	/**
	 * Watches the view for property changes.
	 */
	protected class ComponentPropertyListener implements PropertyChangeListener {

		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			notifyViewChanged(evt.getSource(), 2, evt.getPropertyName());
		}
	}

	/**
	 * Watches the view for focus changes.
	 */
	protected class FocusHandler implements FocusListener {

		/**
		 * {@inheritDoc}
		 */
		public void focusGained(FocusEvent e) {
			notifyViewChanged(e.getSource(), 2, focusKey);
		}

		/**
		 * {@inheritDoc}
		 */
		public void focusLost(FocusEvent e) {
			notifyViewChanged(e.getSource(), 2, focusKey);
		}

		/** Constant field.*/
		private static final String focusKey = "".intern();
	}

	/**
	 * Watches the viewport changes.
	 */
	protected class ViewportChangeListener implements PropertyChangeListener {

		/**
		 * {@inheritDoc}
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (viewportKey.equals(evt.getPropertyName())) {
				uninstallFromViewport((JViewport) evt.getOldValue());
				installOnViewport((JViewport) evt.getNewValue());
				notifyViewChanged(evt.getSource(), 0, viewportKey);
			}
		}

		/** Constant field.*/
		private static final String viewportKey = "".intern();
	}

	/**
	 * Watches the view for mouse events.
	 */
	protected class MouseHandler extends MouseAdapter {

		/**
		 * {@inheritDoc}
		 */
		public void mouseEntered(MouseEvent e) {
			notifyViewChanged(e.getSource(), 2, names[1]);
		}
		/**
		 * {@inheritDoc}
		 */
		public void mouseExited(MouseEvent e) {
			notifyViewChanged(e.getSource(), 2, names[0]);
		}

		private static final String[] names = { "", "", };
	}
}
