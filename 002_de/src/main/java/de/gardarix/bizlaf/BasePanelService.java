package de.gardarix.bizlaf;

import de.gardarix.cezanne.swing.panel.CezannePanelService;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Base of the panel services of this look: client property keys under which the services keep the
 * original settings of the components they change, and helpers to change them.
 */
@CodeGroup("cezanne-core")
public class BasePanelService extends CezannePanelService {

	private static final long serialVersionUID = 1L;

	/**
	 * Client property keys: 0 original minimum size, 1 original preferred size, 2 original maximum size,
	 * 3 marker of added components, 4 name of the panel to change (not known here), 5 original label
	 * colour (hidden like the listener's key), 6 foreground property, 7 original border, 8 original
	 * vertical alignment.
	 */
	protected static final String[] keys = { "BasePanelService.minimumSize", "BasePanelService.preferredSize",
			"BasePanelService.maximumSize", "BasePanelService.added", "", "", "foreground",
			"BasePanelService.border", "BasePanelService.alignmentY" };

	/**
	 * Limits the component's height to its preferred height and keeps its original sizes, so that
	 * {@code uninstall} can restore them.
	 */
	protected void compressHeight(JComponent c) {
		if (c.getClientProperty(keys[1]) == null) {
			// null is stored for any size that was not set explicitly.
			c.putClientProperty(keys[0], c.isMinimumSizeSet() ? c.getMinimumSize() : null);
			c.putClientProperty(keys[1], c.isPreferredSizeSet() ? c.getPreferredSize() : null);
			c.putClientProperty(keys[2], c.isMaximumSizeSet() ? c.getMaximumSize() : null);
		}
		Dimension pref = c.getPreferredSize();
		Dimension min = c.getMinimumSize();
		int height = Math.max(min.height, Math.min(pref.height, c.getFontMetrics(c.getFont()).getHeight()));
		c.setPreferredSize(new Dimension(pref.width, height));
		c.setMinimumSize(new Dimension(min.width, height));
		// Widths are kept, and all three heights are forced to the same value.
		c.setMaximumSize(new Dimension(c.getMaximumSize().width, height));
	}
}
