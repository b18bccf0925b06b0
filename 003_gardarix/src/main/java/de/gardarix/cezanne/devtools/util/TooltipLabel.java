package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * JLabel with automatic tooltip adjustment depending on visibility.
 */
@CodeGroup("cezanne-devtools")
public class TooltipLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance.
	 */
	public TooltipLabel() {
		super();
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param text
	 *            see {@link JLabel#JLabel(String)}.
	 * @param icon
	 *            see {@link JLabel#JLabel(String, Icon, int)}.
	 * @param horizontalAlignment
	 *            see {@link JLabel#JLabel(String, Icon, int)}.
	 */
	public TooltipLabel(final String text, final Icon icon, final int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param text
	 *            see {@link JLabel#JLabel(String)}.
	 */
	public TooltipLabel(final String text) {
		super(text);
	}

	@Override
	public void reshape(final int x, final int y, final int w, final int h) {
		super.reshape(x, y, w, h);
		updateTooltip();
	}

	@Override
	public void revalidate() {
		super.revalidate();
		updateTooltip();
	}

	/**
	 * Adjusts this label's tooltip text.
	 */
	protected void updateTooltip() {
		Dimension pref = null;
		try {
			pref = getPreferredSize();
		} catch (final Exception dontCare) {
			// Failures while computing the preferred size are ignored.
		}
		if (pref == null) {
			return;
		}
		// Show the full text as tooltip when the label is narrower than its preferred width:
		if (pref.width > getWidth()) {
			setToolTipText(getText());
		} else {
			setToolTipText(null);
		}
	}

}
