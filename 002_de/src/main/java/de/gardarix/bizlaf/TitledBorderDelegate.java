package de.gardarix.bizlaf;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * The inner border this look puts into titled borders: it marks the titled border as styled by the look
 * and paints the look and feel's titled border.
 */
@CodeGroup("cezanne-core")
public class TitledBorderDelegate extends AbstractBorder implements UIResource {

	/**
	 * The single instance is shared by every titled border, so this class must hold no per-border
	 * state.
	 */
	private static final long serialVersionUID = 1L;

	/** UI defaults key of the titled border (defined by Swing). */
	protected static final String TITLED_BORDER_KEY = "TitledBorder.border";

	private static final TitledBorderDelegate INSTANCE = new TitledBorderDelegate();

	public static TitledBorderDelegate get() {
		return INSTANCE;
	}

	/**
	 * Falls back to an etched border when the UI default is missing or is this delegate itself,
	 * since delegating to itself would recurse without end.
	 */
	protected Border getDelegate() {
		Border border = UIManager.getBorder(TITLED_BORDER_KEY);
		return (border == null || border instanceof TitledBorderDelegate) ? BorderFactory.createEtchedBorder() : border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		getDelegate().paintBorder(c, g, x, y, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Copies the values into the given Insets, so the delegate's own Insets object is never
		// handed out.
		Insets i = getDelegate().getBorderInsets(c);
		insets.set(i.top, i.left, i.bottom, i.right);
		return insets;
	}
}
