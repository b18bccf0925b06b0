package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import de.gardarix.cezanne.Orientation;

/**
 * Base of the split pane ui: the basic split pane ui with a
 * {@link CezanneSplitPaneDivider}, with the state and the hooks the
 * divider, its helpers and {@link SplitPaneLayout} work with.
 */
public abstract class SplitPaneContext extends BasicSplitPaneUI {

	protected JSplitPane splitPane;

	protected CezanneSplitPaneDivider divider;

	/** the divider shown while dragging without continuous layout */
	protected Component nonContinuousDivider;

	/** true while a layout of the split pane is due */
	protected boolean layoutPending;

	/** true if the divider location was set since the last layout */
	protected boolean dividerLocationSet;

	/** true after the first layout */
	protected boolean laidOut;

	/** true while the layout changes the divider location of the split pane */
	protected boolean ignoreDividerChange;

	/** true while one side is collapsed by a one touch button */
	protected boolean collapsed;

	@Override
	public void installUI(JComponent c) {
		// splitPane is set before super.installUI, because the basic ui calls the overridden hooks
		// while installing and they may read it.
		splitPane = (JSplitPane) c;
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The fields are cleared only after the basic ui has finished uninstalling, since its
		// hooks may still use them.
		super.uninstallUI(c);
		divider = null;
		nonContinuousDivider = null;
		splitPane = null;
	}

	@Override
	protected void installDefaults() {
		// Subclasses override installComponents. It must still reach super.installDefaults, or the
		// basic defaults and divider are not installed.
		installComponents();
	}

	/**
	 * Installs the divider and the other parts of the split pane.
	 */
	protected void installComponents() {
		super.installDefaults();
	}

	public abstract JComponent getComponent();

	public JSplitPane getComponent2() {
		return (JSplitPane) getComponent();
	}

	public Orientation getBorder() {
		return null;
	}

	public Orientation getBorder2() {
		return getBorder();
	}

	/**
	 * Sets the orientation of the split pane's layout.
	 */
	protected void setDividerLocation(int orientation) {
		// The value is an orientation, HORIZONTAL_SPLIT or VERTICAL_SPLIT, and not a location.
		setOrientation(orientation);
	}

	public CezanneSplitPaneDivider createDivider() {
		return new CezanneSplitPaneDivider(this);
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return createDivider();
	}

	/**
	 * Hands the divider installed last to the basic ui and lays the split pane out again.
	 */
	protected void refreshDivider() {
		// This class's divider field hides the basic ui's field. Both must name the same divider.
		super.divider = divider;
		if (divider != null) {
			divider.setBasicSplitPaneUI(this);
			// The size comes from the split pane. dividerSize then takes whatever the divider
			// reports.
			divider.setDividerSize(splitPane.getDividerSize());
			dividerSize = divider.getDividerSize();
		}
		// A new layout manager is made and a layout marked as due, so the next revalidate lays
		// everything out again.
		resetLayoutManager();
		layoutPending = true;
		splitPane.revalidate();
	}

	@Override
	protected void setNonContinuousLayoutDivider(Component newDivider, boolean rememberSizes) {
		super.setNonContinuousLayoutDivider(newDivider, rememberSizes);
		// A copy is kept next to the basic ui's own field. uninstallUI clears it.
		nonContinuousDivider = newDivider;
	}

	protected Component createLeftComponent() {
		return createDefaultNonContinuousLayoutDivider();
	}

	/**
	 * @return true if the components are laid out from right to left
	 */
	public boolean isUsable() {
		// Only a horizontal split in a right-to-left pane counts. The result is false while no
		// split pane is installed.
		return splitPane != null && getOrientation() == JSplitPane.HORIZONTAL_SPLIT
				&& !splitPane.getComponentOrientation().isLeftToRight();
	}

	public int getDividerLocation() {
		return getDividerLocation(splitPane);
	}

	/**
	 * @return true while the divider is dragged
	 */
	public boolean isAdjusting() {
		// A last drag location of -1 means no drag is in progress.
		return getLastDragLocation() != -1;
	}

	public boolean isDividerHidden() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public boolean keepCollapsed() {
		return collapsed;
	}

	/**
	 * Removes the keyboard actions of the split pane.
	 */
	protected void detach() {
		uninstallKeyboardActions();
	}

	/**
	 * Installs the keyboard actions of the split pane.
	 */
	protected void attach() {
		installKeyboardActions();
	}

	/**
	 * @return the space kept around the left (or top) component
	 */
	protected Insets getLeftInsets() {
		// A new Insets object is returned on each call, so callers may change the result.
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * @return the space kept around the right (or bottom) component
	 */
	protected Insets getRightInsets() {
		return new Insets(0, 0, 0, 0);
	}

	public Insets getFirstComponentInsets() {
		return getLeftInsets();
	}

	public Insets getSecondComponentInsets() {
		return getRightInsets();
	}

	public Insets getPaneInsets() {
		// These are valid only while installed, because splitPane is null before installUI and
		// after uninstallUI.
		return splitPane.getInsets();
	}

	public Insets getLayoutInsets() {
		return splitPane.getInsets();
	}

	public JSplitPane getPane() {
		return splitPane;
	}

	public JSplitPane getTargetPane() {
		return splitPane;
	}

	public CezanneSplitPaneDivider getDividerComponent() {
		return divider;
	}

	/**
	 * @return the component dragged instead of the divider without continuous layout
	 */
	public Component getDragComponent() {
		return getNonContinuousLayoutDivider();
	}

	public Point getDividerOrigin() {
		// Without a divider the origin is (0, 0) and x is 0, so callers need no null check.
		return divider == null ? new Point(0, 0) : divider.getLocation();
	}

	public int getDividerX() {
		return divider == null ? 0 : divider.getX();
	}

	/**
	 * Returns the mouse event as the divider handlers use it.
	 */
	public MouseEvent convertEvent(MouseEvent e) {
		return e;
	}

	/**
	 * Places a component of the split pane.
	 */
	public void setChildBounds(Component c, Rectangle bounds) {
		c.setBounds(bounds);
	}
}
