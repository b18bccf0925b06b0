package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JInternalFrame;
import javax.swing.JInternalFrame.JDesktopIcon;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * A panel along the bottom of a desktop pane that holds the icons of the iconified internal frames in a
 * row. It listens to the desktop (size and added frames) and to the frames (shown or hidden).
 */
@CodeGroup("cezanne-core")
public class DesktopIconPanel extends JPanel implements ComponentListener, ContainerListener, UIResource {

	private static final long serialVersionUID = 1L;

	public DesktopIconPanel() {
		// Icons run in one row from the leading edge, with 2 pixel gaps around and between them.
		super(new FlowLayout(FlowLayout.LEADING, 2, 2));
		// Not opaque, so the desktop shows around and between the icons.
		setOpaque(false);
	}

	/**
	 * Shows the icons of the iconified frames and places the panel along the bottom of its parent.
	 */
	public void layoutIcons() {
		boolean any = false;
		for (Component c : getComponents()) {
			if (c instanceof JDesktopIcon) {
				JInternalFrame frame = ((JDesktopIcon) c).getInternalFrame();
				// An icon is shown only while its frame is both iconified and visible; an icon
				// with no frame is hidden.
				boolean show = frame != null && frame.isIcon() && frame.isVisible();
				c.setVisible(show);
				any |= show;
			}
		}
		Container parent = getParent();
		// Without a parent there is nothing to size against; the icons' visibility has still been
		// updated above.
		if (parent == null) {
			return;
		}
		setVisible(any);
		int width = parent.getWidth();
		// The width is fixed to the parent's before the layout runs, and the height is not limited
		// there.
		setSize(width, Integer.MAX_VALUE);
		doLayout();
		Dimension pref = getLayout().preferredLayoutSize(this);
		// Clamped to the parent, e.g. a preferred height of 40 in a 30 high desktop gives 30; with
		// no icon shown the panel is 0 high.
		int height = any ? Math.min(pref.height, parent.getHeight()) : 0;
		// Anchored to the bottom edge across the full width.
		setBounds(0, parent.getHeight() - height, width, height);
		validate();
		repaint();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		layoutIcons();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		layoutIcons();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		layoutIcons();
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		Component child = e.getChild();
		if (child instanceof JInternalFrame) {
			// Removed first so a frame that is added again still has only one listener.
			child.removeComponentListener(this);
			child.addComponentListener(this);
			JDesktopIcon icon = ((JInternalFrame) child).getDesktopIcon();
			// An icon already in this panel is not added again.
			if (icon != null && icon.getParent() != this) {
				add(icon);
			}
			layoutIcons();
		} else if (child instanceof JDesktopIcon && child.getParent() != this) {
			add(child);
			layoutIcons();
		}
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		Component child = e.getChild();
		// Only frame removals are handled; an icon removed from the desktop is left as it is.
		if (child instanceof JInternalFrame) {
			child.removeComponentListener(this);
			JDesktopIcon icon = ((JInternalFrame) child).getDesktopIcon();
			if (icon != null && icon.getParent() == this) {
				remove(icon);
			}
			layoutIcons();
		}
	}
}
