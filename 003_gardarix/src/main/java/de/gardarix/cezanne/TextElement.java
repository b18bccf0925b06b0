package de.gardarix.cezanne;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Represents visual elements containing text for painting. It supports rotation by quarter turns, line breaks and
 * string alignments.
 */
@CodeGroup("cezanne-core")
public class TextElement extends PositionedElement {
  private static final long serialVersionUID = 1L;

  /** Represents a text segment to render at rotated context. */
  public static class TextLine implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Text to paint. */
    protected String text;

    /** Original text prior to line splitting process. */
    protected String baseText;

    /** Starting index in original text. */
    protected int start;

    /** End index in original text. */
    protected int end;

    /** Line height. */
    protected int height;

    /** Line width. */
    protected int width;

    /** Next line or <code>null</code> for the last line. */
    protected TextLine next;

    /** Instantiates a new text line. */
    public TextLine() {
    }

    /** Clears all data except the base text. */
    public void clear() {
      text = null;
      start = end = -1;
      width = height = 0;
      next = null;
    }

    /** Assigns text line data. */
    public void set(String inText, String inBaseText, int inStart, int inEnd, int inWidth, int inHeight) {
      text = inText;
      baseText = inBaseText;
      start = inStart;
      end = inEnd;
      width = inWidth;
      height = inHeight;
    }

    /** Gets the text to paint. */
    public String getText() {
      return text;
    }

    /** Gets the base text prior to split. */
    public String getBaseText() {
      return baseText;
    }

    /** Gets the start index in base text. */
    public int getStart() {
      return start;
    }

    /** Gets the end index in base text. */
    public int getEnd() {
      return end;
    }

    /** Gets the line height. */
    public int getHeight() {
      return height;
    }

    /** Gets the line width. */
    public int getWidth() {
      return width;
    }

    /** Gets the next line. */
    public TextLine getNext() {
      return next;
    }

    /** Defines the next line. */
    public void setNext(TextLine inNext) {
      next = inNext;
    }

    /**
     * Names of the fields for {@link #describe()}.
     */
    private final static String[] fieldNames = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /** Decodes an obfuscated string constant of this class. */
    private static String decode(String inValue) {
      char[] chars = inValue.toCharArray();

      for (int i = 0; i < chars.length; i++) {
        int key;

        switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 76;
          break;
        }

        chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
    }

    @Override
    public String toString() {
      return describe().toString();
    }

    /**
     * Constructs a detailed description.
     */
    protected DescriptionBuilder describe() {
      DescriptionBuilder result = new DescriptionBuilder(this);

      result.appendIntField(fieldNames[2], width);
      result.appendIntField(fieldNames[3], height);
      result.appendIntField(fieldNames[4], start);
      result.appendIntField(fieldNames[1], end);
      result.appendStringField(fieldNames[5], text);
      result.appendField(fieldNames[0], next);

      return result;
    }
  }

  /** Font metrics to use for drawing. */
  protected FontMetrics fontMetrics;

  /** Font metrics used for painting, with the rotation of the font's transform removed. */
  protected FontMetrics rotatedFontMetrics;

  /** Caret position. */
  protected int caretPosition;

  /** Horizontal text alignment. */
  protected int margin;

  /** Ordered list of text segments. */
  protected TextLine lines = new TextLine();

  /** Flag to skip the origin computation. */
  protected boolean unrotated;

  /** X origin of the first line. */
  protected int originX;

  /** Y origin of the first line. */
  protected int originY;

  /** X step from one line to the next. */
  protected int stepX;

  /** Y step from one line to the next. */
  protected int stepY;

  /** X direction along a line. */
  protected int offsetX;

  /** Y direction along a line. */
  protected int offsetY;

  /** Instantiates a new text element. */
  public TextElement(CezanneGraphicsUtils inUtils) {
    super(inUtils);
  }

  /** Resets this text element. */
  public void reset() {
    super.configure(null, 0);

    unrotated = false;
    fontMetrics = null;
    caretPosition = -1;
    margin = 10;

    rotatedFontMetrics = null;
    lines.clear();
  }

  /** Initializes the text element from given context. */
  public void initFromContext(CezanneContext<?> inContext) {
    super.configure(inContext, 0);

    unrotated = true;
    fontMetrics = null;
    caretPosition = -1;
    lines.clear();
    margin = 10;

    rotatedFontMetrics = null;
  }

  /** Prepares the instance with a font. */
  public void setFontMetrics(CezanneContext<?> inContext, double inRotation, FontMetrics inMetrics) {
    super.configure(inContext, inRotation);

    unrotated = false;
    fontMetrics = inMetrics;
    caretPosition = -1;
    lines.clear();
    margin = 10;

    // strip the rotation contained in the font's transform matrix.
    if (inRotation != 0 && fontMetrics != null) {
      Font font = fontMetrics.getFont();
      AffineTransform transform = (AffineTransform) font.getTransform();

      transform.rotate(-Math.atan2(transform.getShearY(), transform.getScaleY()));

      font = font.deriveFont(transform);

      rotatedFontMetrics = utils.getFontMetrics(inContext.getComponent(), font);
    } else {
      rotatedFontMetrics = fontMetrics;
    }
  }

  /** Gets the font metrics used for painting. */
  public FontMetrics getRotatedFontMetrics() {
    return rotatedFontMetrics;
  }

  /** Gets the multi-line text segments to paint. */
  public TextLine getLines() {
    return lines;
  }

  /** Gets the horizontal text alignment. */
  public int getMargin() {
    return margin;
  }

  /**
   * Adds a single text line.
   * 
   * @param inText Text to draw
   * @param inBaseText Original text prior to line splitting
   * @param inMaxWidth Width of the text line
   * @param inLineHeight Height of the text line
   */
  public void addText(String inText, String inBaseText, int inMaxWidth, int inLineHeight) {
    int length = inText == null ? 0 : inText.length();

    lines.set(inText, inBaseText, length == 0 ? -1 : 0, length == 0 ? -1 : length - 1, inMaxWidth, inLineHeight);

    recalculateSize();
  }

  /** Recalculates the size of the text element. */
  public void recalculateSize() {
    // compute size over all lines.
    int maxWidth = 0;
    int maxHeight = 0;

    TextLine line = lines;

    while (line != null) {
      maxWidth = Math.max(maxWidth, line.getWidth());
      maxHeight += line.getHeight();

      line = line.getNext();
    }

    bounds.width = maxWidth;
    bounds.height = maxHeight;
    swapDimensions();
  }

  /** Computes the origin to start with. */
  protected void computeOrigin() {
    if (unrotated) {
      return;
    }

    originX = bounds.x;
    originY = bounds.y;

    stepX = stepY = 0;
    offsetX = offsetY = 0;

    if (rotation == Math.PI / 2.0) {
      originX += bounds.width - rotatedFontMetrics.getAscent();
      stepX = -1;
      offsetY = +1;
    } else if (rotation == Math.PI) {
      originX += bounds.width;
      originY += bounds.height - rotatedFontMetrics.getAscent();
      stepY = -1;
      offsetX = -1;
    } else if (rotation == 3.0 * Math.PI / 2) {
      originX += rotatedFontMetrics.getAscent();
      originY += bounds.height;
      stepX = 1;
      offsetY = -1;
    } else {
      originY += rotatedFontMetrics.getAscent();
      stepY = 1;
      offsetX = 1;
    }
  }

  /** Defines the caret position. */
  public void setCaretPosition(int inPosition) {
    caretPosition = inPosition;
  }

  /** Paints this text element. */
  public void paint(Graphics inTarget) {
    // prepare for drawing.
    computeOrigin();
    paintHighlights(inTarget);

    // paint eventual shadows.
    Color shadowColor = CezannePropertiesComponent.SHADOW_COLOR.getColor(context);

    if (shadowColor != null && shadowColor.getAlpha() != 0) {
      Point shadowOffsets = CezannePropertiesComponent.SHADOW_OFFSET.get(context);

      if (shadowOffsets != null && (shadowOffsets.x != 0 || shadowOffsets.y != 0)) {
        Color oldColor = inTarget.getColor();

        inTarget.setColor(shadowColor);
        paintText2(inTarget, shadowOffsets.x, shadowOffsets.y);
        inTarget.setColor(oldColor);
      }
    }

    // paint eventual glows.
    Color glowColor = CezannePropertiesComponent.GLOW_COLOR.getColor(context);

    if (glowColor != null && glowColor.getAlpha() != 0) {
      Color oldColor = inTarget.getColor();

      inTarget.setColor(glowColor);

      paintText2(inTarget, 0, 1);
      paintText2(inTarget, 1, 0);
      paintText2(inTarget, 0, -1);
      paintText2(inTarget, -1, 0);

      inTarget.setColor(oldColor);
    }

    // paint text with regular colors.
    paintText2(inTarget, 0, 0);
  }

  /**
   * Keys for the look and feel defaults and field name for {@link #describe()}.
   */
  private static final String[] propertyKeys = { decode(""), decode(""), decode("") };

  /** Decodes an obfuscated string constant of this class. */
  private static String decode(String inValue) {
    char[] chars = inValue.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      int key;

      switch (i % 5) {
      case 0:
        key = 6;
        break;
      case 1:
        key = 4;
        break;
      case 2:
        key = 8;
        break;
      case 3:
        key = 73;
        break;
      default:
        key = 23;
        break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  /**
   * Part of {@link #paint(Graphics)}. Paints the backgrounds of text matching the highlight pattern of the look and
   * feel defaults.
   */
  protected void paintHighlights(Graphics inTarget) {
    UIDefaults d = UIManager.getLookAndFeelDefaults();

    Object pattern = d.get(propertyKeys[0]);
    Pattern p = null;

    if (pattern instanceof Pattern) {
      p = (Pattern) pattern;
    }

    else if (pattern instanceof String) {
      p = Pattern.compile(Pattern.quote(((String) pattern)), Pattern.CASE_INSENSITIVE);
    }

    if (p == null) {
      return;
    }

    Color backColor = d.getColor(propertyKeys[1]);

    if (backColor == null) {
      return;
    }

    JComponent component = context.getComponent();
    Color oldColor = inTarget.getColor();

    inTarget.setColor(backColor);

    int x = originX;
    int y = originY;

    int skipped = rotatedFontMetrics.getAscent();
    for (TextLine line = lines; line != null; line = line.getNext()) {

      String wholeText = line.getBaseText();

      if (wholeText != null) {
        Matcher m = p.matcher(wholeText);

        while (m.find()) {
          int hlStart = m.start();
          int hlEnd = m.end();

          // compute visual position.
          String text = line.getText();

          if (!wholeText.equals(text)) {
            // the painted text differs from the base text; clamp the range to the painted text.
            int len = text.length();

            hlStart = Math.min(hlStart, len - 1);
            hlEnd = Math.min(hlEnd, len);

            int guessWordCnt = 3;

            if (hlStart >= len - guessWordCnt || hlEnd > len - guessWordCnt) {
              hlStart = Math.min(hlStart, len - guessWordCnt);
              hlEnd = Math.max(hlEnd, len);
            }
          }

          int off = getAlignmentOffset(line);
          int lh = line.getHeight();

          int x0 = off + utils.stringWidth2(component, rotatedFontMetrics, text.substring(0, hlStart));
          int width = utils.stringWidth2(component, rotatedFontMetrics, text.substring(hlStart, hlEnd));

          // turned lines give a negative extent along the turned axes; fill from the smaller corner.
          int rw = offsetX * width + stepX * lh;
          int rh = offsetY * width + stepY * lh;

          inTarget.fillRect(x + offsetX * x0 - stepX * skipped + Math.min(0, rw), y + offsetY * x0 - stepY * skipped
                  + Math.min(0, rh), Math.abs(rw), Math.abs(rh));
        }
      }

      // this is where the next text line starts
      x += stepX * line.getHeight();
      y += stepY * line.getHeight();
    }

    inTarget.setColor(oldColor);
  }

  /** Paints the text at the given offset. */
  protected void paintText2(Graphics inTarget, int inOffsetX, int inOffsetY) {
    JComponent component = context.getComponent();

    TextLine currentLine = lines;
    int x = originX + inOffsetX;
    int y = originY + inOffsetY;

    while (currentLine != null) {
      int off = getAlignmentOffset(currentLine);

      CezanneJVMInternals.get().paintText(component, inTarget, currentLine.getText(), x + (off * offsetX),
              y + (off * offsetY), null);

      x += stepX * currentLine.getHeight();
      y += stepY * currentLine.getHeight();

      currentLine = currentLine.getNext();
    }

    // paint eventual caret.
    paintCaret(inTarget, inOffsetX, inOffsetY);

    // paint eventual line markers.
    paintLineMarkers(inTarget, inOffsetX, inOffsetY);
  }

  /** Computes the alignment offset of the given text line. */
  protected int getAlignmentOffset(TextLine inCurrentLine) {
    int containerDimension = (rotation == 0 || rotation == Math.PI) ? bounds.width : bounds.height;
    int off = 0;

    switch (CezanneJavaUtil.getTextAlignment(getMargin(), context.getComponent().getComponentOrientation())) {
    case SwingConstants.CENTER: // centered
      off = (containerDimension - inCurrentLine.getWidth()) / 2;
      break;

    case SwingConstants.RIGHT: // right aligned
      off = containerDimension - inCurrentLine.getWidth();
      break;
    }

    return off;
  }

  /** Draws a caret. */
  protected void paintCaret(Graphics inTarget, int inOffsetX, int inOffsetY) {
    Rectangle caretRegion = getCaretBounds();

    if (caretRegion != null) {
      inTarget.fillRect(caretRegion.x + inOffsetX, caretRegion.y + inOffsetY, caretRegion.width, caretRegion.height);
    }
  }

  /** Paints a marker line under each text line if the component requests it. */
  protected void paintLineMarkers(Graphics inTarget, int inOffsetX, int inOffsetY) {
    JComponent comp = context.getComponent();
    boolean showMarkers = comp.getClientProperty(CezanneClientPropertyKeys.LINE_MARKERS) != null;

    if (!showMarkers) {
      return;
    }

    Rectangle bounds = null;
    TextLine line = lines;
    int off = 0;

    while (line != null) {
      bounds = computeSegmentBounds(bounds, line, off, getAlignmentOffset(line), line.getWidth());

      inTarget.fillRect(bounds.x + inOffsetX, bounds.y + inOffsetY, bounds.width, bounds.height);

      off += line.getHeight();
      line = line.getNext();
    }
  }

  /** Evaluates the caret position. */
  protected Rectangle getCaretBounds() {
    if (caretPosition < 0) {
      return null;
    }

    TextLine line = lines;
    int off = 0;

    while (line != null) {
      if (line.getStart() <= caretPosition && line.getEnd() >= caretPosition) {
        int index = caretPosition - line.getStart();
        String s = line.getText();

        if (index >= s.length()) {
          return null;
        }

        return computeSegmentBounds(null, line, off, getAlignmentOffset(line)
                + utils.stringWidth2(context.getComponent(), rotatedFontMetrics, s.substring(0, index)), rotatedFontMetrics
                .charWidth(s.charAt(index)));
      }

      off += line.getHeight();
      line = line.getNext();
    }

    return null;
  }

  /** Computes the taken bounds up from the given parameters. */
  protected Rectangle computeSegmentBounds(Rectangle inResult, TextLine inLine, int inLineOffset, int inStart,
          int inSize) {
    int caretThickness = Math.max(1, inLine.getHeight() / 15);

    // offset of the caret below the start of the line.
    int cb = (int) (inLineOffset + (rotatedFontMetrics.getAscent() + (0.38200003f * rotatedFontMetrics.getDescent() + 0.5f)));

    // apply the translation of the font's transform matrix.
    AffineTransform transform = CezanneUtil.getFontTransform(fontMetrics.getFont());

    if (transform != null) {
      inStart += (int) Math.round(transform.getTranslateX());
      cb += (int) Math.round(transform.getTranslateY());
    }

    int cw = 0;
    int ch = 0;

    int cx = 0;
    int cy = 0;

    if (rotation == Math.PI / 2.0) {
      cx = bounds.x + bounds.width - cb - caretThickness;
      cy = bounds.y + inStart;

      cw = caretThickness;
      ch = inSize;
    } else if (rotation == Math.PI) {
      cx = bounds.x + bounds.width - inStart - inSize;
      cy = bounds.y + bounds.height - cb - caretThickness;

      cw = inSize;
      ch = caretThickness;
    } else if (rotation == 3.0 * Math.PI / 2.0) {
      cx = bounds.x + cb;
      cy = bounds.y + bounds.height - inStart - inSize;

      cw = caretThickness;
      ch = inSize;
    } else {
      cx = bounds.x + inStart;
      cy = bounds.y + cb;

      cw = inSize;
      ch = caretThickness;
    }

    if (inResult == null) {
      inResult = new Rectangle();
    }

    inResult.setBounds(cx, cy, cw, ch);

    return inResult;
  }

  /**
   * Constructs a detailed description.
   */
  @Override
  protected DescriptionBuilder describe() {
    DescriptionBuilder result = super.describe();

    result.appendField(propertyKeys[2], lines);

    return result;
  }
}
