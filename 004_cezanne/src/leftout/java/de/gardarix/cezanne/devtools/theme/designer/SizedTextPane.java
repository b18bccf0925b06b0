/*
 * Text pane whose preferred size grows to fit at least a configured number of columns and rows,
 * measured with the current font's 'm' width and line height. These metrics are cached lazily and
 * dropped on every font change, and setting text can optionally put the caret back at the start.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextPane;

/**
 * A text pane that attempts to encourage a certain text size.
 */
@CodeGroup("cezanne-devtools")
public class SizedTextPane extends JTextPane {
  private static final long serialVersionUID = 1L;

  protected int lineHeight;

  protected int charWidth;

  protected int minColumns;

  protected int minRows;

  protected boolean resetCaretOnSet;

  public SizedTextPane() {
    this(0, 0);
  }

  public SizedTextPane(final int minColumns, final int minRows) {
    super();

    this.minColumns = minColumns;
    this.minRows = minRows;
  }

  public void setResetCaretOnSet(final boolean resetCaretOnSet) {
    this.resetCaretOnSet = resetCaretOnSet;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension s = super.getPreferredSize();
    if (s == null) {
      s = new Dimension(400, 400);
    }

    Insets insets = getInsets();
    // A zero minimum disables the constraint. Example: 40 columns with an 8-pixel 'm' and 2-pixel
    // left and right insets give at least 324 pixels of width.
    if (minColumns != 0) {
      s.width = Math.max(s.width, minColumns * getCharWidth() + insets.left + insets.right);
    }

    if (minRows != 0) {
      s.height =
        Math.max(s.height, minRows * getLineHeight() + insets.top + insets.bottom);
    }

    return s;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    // Returning the same size lets an enclosing scroll pane size its viewport to the minimum
    // columns and rows.
    return getPreferredSize();
  }

  protected int getCharWidth() {
    if (charWidth == 0) {
      charWidth =
        getFontMetrics(getFont()).charWidth('m');
    }
    return charWidth;
  }

  protected int getLineHeight() {
    if (lineHeight == 0) {
      lineHeight = getFontMetrics(getFont()).getHeight();
    }
    return lineHeight;
  }

  @Override
  public void setFont(final Font f) {
    super.setFont(f);

    // Zero marks the cache as stale, so the next getCharWidth or getLineHeight call measures with
    // the new font.
    lineHeight = 0;
    charWidth = 0;
  }

  @Override
  public void setText(final String t) {
    super.setText(t);

    if (resetCaretOnSet) {
      // Places the caret at the start of the new text when the flag is set.
      setCaretPosition(0);
    }
  }
}
