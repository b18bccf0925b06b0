/*
 * Once the panel gains an ancestor, its ancestor listener calls wrapLayoutManager, which replaces
 * a layout that is not a LayoutManager2 with a WrappingLayoutManager delegating to it. The
 * replaced layout is kept in originalLayout so that uninstallUI can put it back. The wrapper lets
 * the delegate place every child first. It then shrinks each child marked by
 * LayoutUtil.isCenteredVertically to its preferred height, centred in the cell it was given. Every
 * path through wrapLayoutManager detaches the listener, so wrapping is tried only once per
 * install.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.LayoutUtil;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

@CodeGroup("cezanne-netbeans")
public class CenteredLayoutPanelUI extends CezannePanelUI implements
		LabelOffsetProvider {

	protected static final Logger logger = Logger
			.getLogger(CenteredLayoutPanelUI.class);

	/**
	 * Non-null only between installListeners and the first wrap attempt or uninstall;
	 * detachAncestorListener clears it.
	 */
	protected AncestorListener ancestorListener;
	/**
	 * Stays null when the layout was already a LayoutManager2 or absent, so uninstallUI then
	 * leaves the layout alone.
	 */
	protected LayoutManager originalLayout;

	@Override
	protected void installListeners() {
		super.installListeners();
		JPanel panel = getJComponent();
		ancestorListener = new AncestorHandler(this);
		panel.addAncestorListener(ancestorListener);
	}

	protected void wrapLayoutManager() {
		boolean debugMode = CezanneControlBox.debugFlag;
		JPanel panel = getJComponent();
		LayoutManager manager = panel.getLayout();
		// With no layout there is nothing to wrap, so the attempt ends here.
		if (manager == null) {
			logger.warn(this, logMessages[1]);
			detachAncestorListener();
			return;
		}
		// A LayoutManager2 is left unwrapped, because the wrapper implements only LayoutManager
		// and would hide the constraint methods.
		if (!(manager instanceof LayoutManager2)) {
			originalLayout = manager;
			manager = new WrappingLayoutManager(manager);
			panel.setLayout(manager);
			if (!debugMode) {
				detachAncestorListener();
				return;
			}
		}
		logger.warn(this, logMessages[0]);
		if (debugMode) {
			logger.warn(this, logMessages[1]);
		}
		detachAncestorListener();
	}

	@Override
	public void uninstallUI(JComponent component) {
		// Restores the unwrapped layout before the superclass uninstalls, so the panel does not
		// keep the wrapper.
		if (originalLayout != null) {
			getJComponent().setLayout(originalLayout);
		}
		super.uninstallUI(component);
	}

	@Override
	protected void uninstallListeners() {
		detachAncestorListener();
		super.uninstallListeners();
	}

	protected void detachAncestorListener() {
		// Guards against a second removal, since both wrapLayoutManager and uninstallListeners
		// call this.
		if (ancestorListener == null)
			return;
		getJComponent().removeAncestorListener(ancestorListener);
		this.ancestorListener = null;
	}

	/**
	 * Forwards every LayoutManager call to the delegate and adds only the centring pass after
	 * layoutContainer.
	 */
	protected static class WrappingLayoutManager implements LayoutManager {

		protected LayoutManager delegate;

		public WrappingLayoutManager(LayoutManager delegate) {
			if (delegate == null)
				throw new NullPointerException(nullMessage);
			this.delegate = delegate;
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
			delegate.addLayoutComponent(name, comp);
		}

		@Override
		public void layoutContainer(Container parent) {
			boolean debugMode = CezanneControlBox.debugFlag;
			delegate.layoutContainer(parent);
			for (Component c : parent.getComponents()) {
				// marked components get their preferred height, centered in their cell
				if ((c instanceof JComponent)
						&& LayoutUtil.isCenteredVertically((JComponent) c)) {
					// For example, a 40-pixel-high cell holding a child with preferred height 20
					// gives y + 10 and height 20; a preferred height above the cell height gives a
					// negative shift.
					Dimension d = c.getPreferredSize();
					Rectangle b = c.getBounds();
					c.setBounds(b.x, b.y + (b.height - d.height) / 2, b.width,
							d.height);
				}
				// When the debug flag is set, only the first child is examined.
				if (debugMode)
					break;
			}
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return delegate.minimumLayoutSize(parent);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return delegate.preferredLayoutSize(parent);
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			delegate.removeLayoutComponent(comp);
		}

		private static final String nullMessage = "";

	}

	protected static class AncestorHandler implements AncestorListener {

		protected CenteredLayoutPanelUI owner;

		public AncestorHandler(CenteredLayoutPanelUI owner) {
			this.owner = owner;
		}

		@Override
		public void ancestorAdded(AncestorEvent event) {
			owner.wrapLayoutManager();
		}

		@Override
		public void ancestorMoved(AncestorEvent event) {
			/* Nothing to do */
		}

		@Override
		public void ancestorRemoved(AncestorEvent event) {
			/* Nothing to do */
		}

	}

	private static final String[] logMessages = {
			"",
			"" };

}
