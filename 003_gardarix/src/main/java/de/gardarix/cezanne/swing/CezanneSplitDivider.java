package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * The divider of a split pane with the Cezanne split pane UI: painted as the divider region of the UI, with the
 * one-touch buttons laid out by a {@link SplitPaneLayout}, and highlighted while the mouse presses it.
 */
@CodeGroup("cezanne-core")
public class CezanneSplitDivider extends BasicSplitPaneDivider implements UIResource {

	private static final long serialVersionUID = 1L;

	/** The layout settings of the one-touch buttons. */
	public static class ButtonSettings {
		protected final int buttonOffset;
		protected final Integer buttonSize;

		public ButtonSettings(int buttonOffset, Integer buttonSize) {
			this.buttonOffset = buttonOffset;
			this.buttonSize = buttonSize;
		}

		/** @return The distance of the first button from the start of the divider. */
		public int getButtonOffset() {
			return buttonOffset;
		}

		/** @return The length of a button along the divider, or <code>null</code> for its preferred length. */
		public Integer getButtonSize() {
			return buttonSize;
		}
	}

	/** What the divider's layout asks of the split pane UI. */
	public class DividerUI {

		/** @return Whether the divider stands upright (between a left and a right component). */
		public boolean isVerticalDivider() {
			// A horizontal split puts the components left and right, so the divider between them
			// stands upright.
			return paneUI.isHorizontal();
		}

		public ButtonSettings getButtonSettings() {
			return buttonSettings;
		}
	}

	protected final CezanneSplitPaneUI paneUI;
	protected final DividerUI dividerUI = new DividerUI();
	/**
	 * By default, the first button starts 2 pixels in and buttons use their preferred length.
	 */
	protected ButtonSettings buttonSettings = new ButtonSettings(2, null);
	protected boolean highlighted;

	public CezanneSplitDivider(CezanneSplitPaneUI ui) {
		super(ui);
		this.paneUI = ui;
		setLayout(new SplitPaneLayout(this));
		// Highlighting follows press and release of any mouse button, alongside the listeners of
		// the basic divider.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				setHighlighted(true);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				setHighlighted(false);
			}
		});
	}

	public CezanneSplitPaneUI getPaneUI() {
		return paneUI;
	}

	public DividerUI getDividerUI() {
		return dividerUI;
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}

	public JButton getFirstButton() {
		return leftButton;
	}

	public JButton getSecondButton() {
		return rightButton;
	}

	/** @return Whether the divider is pressed. */
	public boolean isHighlighted() {
		return highlighted;
	}

	protected void setHighlighted(boolean highlighted) {
		// Repaints only when the state changes.
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			repaint();
		}
	}

	/** @return The divider shown while dragging without continuous layout, or <code>null</code>. */
	public Component getOppositeComponent() {
		return paneUI.getNonContinuousLayoutDivider();
	}

	public Rectangle getOppositeBounds() {
		Component opposite = getOppositeComponent();
		// An empty rectangle instead of null when there is no such divider.
		return opposite == null ? new Rectangle() : opposite.getBounds();
	}

	/**
	 * Moves the divider: at once, or (without continuous layout) as the drag location the UI paints.
	 */
	public void setDividerLocation(int location, boolean immediate) {
		if (immediate || paneUI.isContinuousLayout()) {
			// -1 clears the drag location, so no drag divider is painted over the moved split
			// pane.
			paneUI.setLastDragLocation(-1);
			splitPane.setDividerLocation(location);
		} else {
			// Only the drag location changes, and the split pane's real divider location stays as
			// it is until the drag ends.
			paneUI.setLastDragLocation(location);
			splitPane.repaint();
		}
	}

	@Override
	public void paint(Graphics g) {
		// The divider region is painted first, so super.paint draws the one-touch buttons on top
		// of it.
		SplitPaneDivider painter = paneUI.getDragPainter();
		if (painter != null) {
			painter.paintDivider(g, 0, 0, getWidth(), getHeight());
		}
		super.paint(g);
	}

    // --- members used by the divider region of 002

    /**
     * Returns whether the divider is being dragged with the mouse.
     */
    public boolean isPressed() {
        return dragger != null;
    }

    /**
     * Returns whether the mouse is over the divider.
     */
    public boolean isRollover() {
        return isMouseOver();
    }
}
