/*
 * Text pane whose preferred size grows to fit a requested number of rows and columns, measured in
 * the current font. Character width and line height are cached until setFont resets them. The
 * scrollable viewport size reuses this preferred size. setText can optionally move the caret back
 * to the start.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextPane;

/**
 * Text pane whose preferred size is at least the given number of rows and columns.
 */
@CodeGroup("cezanne-devtools")
public class SizedTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	protected int cachedLineHeight;

	protected int cachedCharWidth;

	protected int rows;

	protected int columns;

	protected boolean resetCaret;

	public SizedTextPane() {
		// Zero rows and zero columns impose no minimum in either direction.
		this(0, 0);
	}

	public SizedTextPane(final int rows, final int column) {
		this.rows = rows;
		this.columns = column;
	}

	public void setResetCaret(final boolean b) {
		resetCaret = b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize() {

		Dimension sz = super.getPreferredSize();

		if (sz == null) {
			sz = new Dimension(400, 400);
		}

		final Insets i = getInsets();

		if (columns != 0) {
			// For example, 40 columns with an 'm' width of 8 and insets of 2 and 2 give 324, which
			// replaces a computed width of 300.
			sz.width = Math.max(sz.width, columns * getCharWidth() + i.left + i.right);
		}

		if (rows != 0) {
			sz.height = Math.max(sz.height, rows * getLineHeight() + i.top + i.bottom);
		}

		return sz;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	protected int getCharWidth() {

		// Zero marks the cache as empty, so a font that measures as zero is measured again on each
		// call.
		if (cachedCharWidth == 0) {
			cachedCharWidth = getFontMetrics(getFont()).charWidth('m');
		}

		return cachedCharWidth;
	}

	protected int getLineHeight() {
		if (cachedLineHeight == 0) {
			cachedLineHeight = getFontMetrics(getFont()).getHeight();
		}

		return cachedLineHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFont(final Font f) {
		super.setFont(f);

		// Clearing both caches makes the next getPreferredSize measure with the new font.
		cachedLineHeight = 0;
		cachedCharWidth = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setText(final String t) {
		super.setText(t);

		if (resetCaret) {
			// Shows the start of the new text instead of wherever the caret ended up after the
			// replacement.
			setCaretPosition(0);
		}
	}
}
