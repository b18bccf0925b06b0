/*
 * Extends the default desktop manager so that an iconified frame's icon is moved into the given
 * icon panel. The panel's layout is refreshed after each iconify, deiconify and close.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;
import javax.swing.JInternalFrame.JDesktopIcon;
import javax.swing.plaf.UIResource;

/**
 * Desktop manager that keeps the icons of iconified frames in a {@link DesktopIconPanel}.
 */
@CodeGroup("cezanne-core")
public class IconDesktopManager extends DefaultDesktopManager implements UIResource {

	private static final long serialVersionUID = 1L;

	protected final DesktopIconPanel iconPanel;

	public IconDesktopManager(DesktopIconPanel iconPanel) {
		this.iconPanel = iconPanel;
	}

	@Override
	public void iconifyFrame(JInternalFrame f) {
		super.iconifyFrame(f);
		JDesktopIcon icon = f.getDesktopIcon();
		// An icon that is already in the panel is left where it is. An icon held by another
		// container is removed from it first, because a component can have only one parent.
		if (icon != null && icon.getParent() != iconPanel) {
			if (icon.getParent() != null) {
				icon.getParent().remove(icon);
			}
			iconPanel.add(icon);
		}
		iconPanel.layoutIcons();
	}

	@Override
	public void deiconifyFrame(JInternalFrame f) {
		super.deiconifyFrame(f);
		iconPanel.layoutIcons();
	}

	@Override
	public void closeFrame(JInternalFrame f) {
		super.closeFrame(f);
		iconPanel.layoutIcons();
	}
}
