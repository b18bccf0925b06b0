/*
 * Stand-in for com.jidesoft.pane.CollapsiblePane (commercial JIDE Components, served by no registry
 * here); it has only the members the project calls: a panel with a title pane above its content.
 */
package com.jidesoft.pane;

import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CollapsiblePane extends JPanel {

	protected JComponent _titlePane;

	protected JComponent _actualComponent;

	private int style;

	private int slidingDirection = SwingConstants.SOUTH;

	private boolean contentAreaFilled = true;

	private boolean emphasized;

	private boolean showTitleBar = true;

	private boolean collapsed;

	private boolean focusPainted = true;

	private Icon collapsedIcon;

	private Icon expandedIcon;

	public CollapsiblePane() {
		super(new BorderLayout());
		_titlePane = new BasicCollapsiblePaneTitlePane(this);
		_actualComponent = new JPanel(new BorderLayout());
		add(_titlePane, BorderLayout.NORTH);
		add(_actualComponent, BorderLayout.CENTER);
	}

	public JComponent getActualComponent() {
		return _actualComponent;
	}

	public int getStyle() {
		return style;
	}

	public int getSlidingDirection() {
		return slidingDirection;
	}

	public boolean isContentAreaFilled() {
		return contentAreaFilled;
	}

	public boolean isEmphasized() {
		return emphasized;
	}

	public boolean isShowTitleBar() {
		return showTitleBar;
	}

	/**
	 * No setter exists in this stub, so this stays false, while JIDE's pane changes it through
	 * setCollapsed.
	 */
	public boolean isCollapsed() {
		return collapsed;
	}

	public void setFocusPainted(boolean focusPainted) {
		this.focusPainted = focusPainted;
		repaint();
	}

	public Icon getCollapsedIcon() {
		return collapsedIcon;
	}

	public void setCollapsedIcon(Icon collapsedIcon) {
		this.collapsedIcon = collapsedIcon;
		repaint();
	}

	public Icon getExpandedIcon() {
		return expandedIcon;
	}

	public void setExpandedIcon(Icon expandedIcon) {
		this.expandedIcon = expandedIcon;
		repaint();
	}
}
