/*
 * Lays out a string as a linked chain of Line records and paints it upright or turned by a
 * quarter, half or three-quarter turn, together with its highlights, shadow, outline, style
 * colors, caret and underline markers. A caller first attaches a rendering context through attach,
 * attachRotated or clearState, which reset the chain and choose the font metrics. It then fills
 * the chain with append or layoutText, both of which end in layoutLines to compute the bounds and
 * each line's position in unrotated coordinates. paint then calls updateOrigin to turn those
 * coordinates into a screen origin and two direction vectors, which every painting method reads.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class RotatableTextLayout extends CezanneTextBase {

  private static final long serialVersionUID = 1L;

  /**
   * unrotatedMetrics is what the caller passed to attachRotated; rotatedMetrics holds the metrics
   * used for all measuring and painting, taken from a font whose rotation has been removed.
   */
  protected FontMetrics unrotatedMetrics;
  protected FontMetrics rotatedMetrics;

  /**
   * Index of the character the caret covers; -1 means no caret, and getCaretBounds then returns
   * null.
   */
  protected int caretIndex;

  /**
   * Alignment constant from SwingConstants; every attach method resets it to LEADING, and
   * layoutLines resolves it against the component orientation.
   */
  protected int alignment;

  /**
   * Head of the line chain; it is reused across layouts rather than replaced, so each attach
   * method resets it before new lines are built.
   */
  protected Line firstLine = new Line();

  /**
   * True only after attach(CezanneContext); while it is set, updateOrigin keeps the current origin
   * and direction values instead of recomputing them.
   */
  protected boolean dirty;
  /**
   * Screen point of the text block's leading corner for the current rotation; translate shifts it,
   * but updateOrigin overwrites it from bounds unless dirty is set.
   */
  protected int originX;
  protected int originY;
  protected int textOffsetX;
  protected int textOffsetY;
  /**
   * dirX/dirY is the unit step in which successive lines stack, and lineDirX/lineDirY is the unit
   * step along a line's text; updateOrigin sets exactly one component of each pair to ±1.
   */
  protected int dirX;
  protected int dirY;
  protected int lineDirX;
  protected int lineDirY;

  /**
   * One laid-out piece of text; pieces form a singly linked list through nextLine, and the list
   * can grow when a line is split for styles.
   */
  public static class Line implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public String sourceText;
    public String suffix;
    /**
     * Inclusive character offsets of this piece in the whole text, or -1 for both when the piece
     * is empty; for example "abc" given to append gives 0 and 2.
     */
    public int startOffset;
    public int endOffset;
    /**
     * Position of the piece inside the text block in unrotated layout coordinates: lineX runs
     * along the text, lineY is the sum of the heights of the lines above it.
     */
    public int lineX;
    public int lineY;
    public int lineHeight;
    public int lineWidth;
    public TextStyleRange styleRange;
    /**
     * Marks a tail segment; applyTextStyles does not split such a piece and gives it one style
     * range merged from all the ranges overlapping it.
     */
    public boolean wrapped;
    public Line nextLine;

    /**
     * Clears the members of this {@link Line}.
     */
    public void reset() {
      text = null;
      suffix = null;
      startOffset = -1;
      endOffset = -1;
      lineX = 0;
      lineY = 0;
      lineWidth = 0;
      lineHeight = 0;
      styleRange = null;
      wrapped = false;
      nextLine = null;
    }

    /**
     * Leaves lineX, lineY, styleRange, wrapped and nextLine untouched, so a reused Line keeps its
     * link unless reset was called first.
     */
    public void set(String text, String sourceText, String suffix, int startOffset, int endOffset, int lineWidth, int lineHeight) {
      this.text = text;
      this.sourceText = sourceText;
      this.suffix = suffix;
      this.startOffset = startOffset;
      this.endOffset = endOffset;
      this.lineWidth = lineWidth;
      this.lineHeight = lineHeight;
    }

    @Override
    public String toString() {
      return describe().toString();
    }

    protected FieldStringBuilder describe() {
      FieldStringBuilder addStringField = new FieldStringBuilder(this);
      addStringField.addIntField("", lineX);
      addStringField.addIntField("", lineY);
      addStringField.addIntField(labelKeys[7], lineWidth);
      addStringField.addIntField(labelKeys[8], lineHeight);
      addStringField.addIntField(labelKeys[3], startOffset);
      addStringField.addIntField(labelKeys[2], endOffset);
      addStringField.addStringField(labelKeys[1], text);
      addStringField.addStringField(labelKeys[4], sourceText);
      addStringField.addStringField(labelKeys[0], suffix);
      addStringField.addField(labelKeys[6], nextLine);
      addStringField.addField(labelKeys[5], styleRange);
      return addStringField;
    }

    private static final String[] labelKeys;
    // Decodes the obfuscated label keys.
    static {
      String[] encoded = { "", "", "", "", "", "", "", "", "" };
      String[] strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        int length = chars.length;
        int charIndex = 0;
        while (charIndex < length) {
          int otherChar;
          // Each character is XORed with a value that cycles with its position modulo five, and
          // the resulting strings are interned.
          switch (charIndex % 5) {
          case 0:
            otherChar = 4;
            break;
          case 1:
            otherChar = 19;
            break;
          case 2:
            otherChar = 108;
            break;
          case 3:
            otherChar = 18;
            break;
          default:
            otherChar = 31;
            break;
          }
          chars[charIndex] = (char) (chars[charIndex] ^ otherChar);
          charIndex++;
        }
        strings[index] = new String(chars).intern();
      }
      labelKeys = strings;
    }
  }

  public RotatableTextLayout(CezanneGraphicsUtils cezanneGraphicsUtils) {
    super(cezanneGraphicsUtils);
  }

  /**
   * Hands this layout back to the graphics utilities.
   */
  public void resetLines() {
    graphicsUtils.release(this);
  }

  /**
   * Detaches from any rendering context and clears the layout state.
   */
  public void clearState() {
    // Like attach, but leaves dirty false and passes no context, so the layout holds no component
    // until the next attach.
    super.attach(null, 0.0);
    dirty = false;
    unrotatedMetrics = null;
    caretIndex = -1;
    alignment = SwingConstants.LEADING;
    rotatedMetrics = null;
    firstLine.reset();
  }

  public void attach(CezanneContext<?> cezanneContext) {
    super.attach(cezanneContext, 0.0);
    // Only this attach method sets dirty, so updateOrigin keeps whatever origin translate and
    // earlier calls left.
    dirty = true;
    unrotatedMetrics = null;
    caretIndex = -1;
    firstLine.reset();
    alignment = SwingConstants.LEADING;
    rotatedMetrics = null;
  }

  /**
   * Attach to rendering context <code>cezanneContext</code>. If <code>rotation == 0</code> or
   * <code>unrotatedMetrics</code> is <code>null</code>, <code>unrotatedMetrics</code> is used as layout font
   * metrics; otherwise the metrics of the font with its rotation removed are measured for the component of
   * <code>cezanneContext</code>.
   *
   * @param cezanneContext
   *          the current rendering context
   * @param rotation
   *          the text rotation in radians
   * @param unrotatedMetrics
   *          the font metrics of the unrotated text
   */
  public void attachRotated(CezanneContext<?> cezanneContext, double rotation, FontMetrics unrotatedMetrics) {
    super.attach(cezanneContext, rotation);
    dirty = false;
    this.unrotatedMetrics = unrotatedMetrics;
    caretIndex = -1;
    firstLine.reset();
    alignment = SwingConstants.LEADING;

    // With no rotation, or no metrics given, both metric fields point at the same object.
    if (rotation == 0.0 || unrotatedMetrics == null) {
      rotatedMetrics = unrotatedMetrics;
    } else {
      Font originalFont = unrotatedMetrics.getFont();
      AffineTransform transform = originalFont.getTransform();
      // For a font transform that is a pure rotation by θ, shearY is sin θ and scaleY is cos θ, so
      // atan2 gives θ and rotating by -θ leaves the transform with its scale and translation but
      // no rotation.
      transform.rotate(-Math.atan2(transform.getShearY(), transform.getScaleY()));
      Font rotatedFont = originalFont.deriveFont(transform);
      // The metrics are measured against the context's component, so a context with a component is
      // required here.
      rotatedMetrics = graphicsUtils.getFontMetrics(cezanneContext.getComponent(), rotatedFont);
    }
  }

  public FontMetrics getRotatedMetrics() {
    return rotatedMetrics;
  }

  public String getText() {
    StringBuilder buffer = new StringBuilder();
    // Rebuilds the text by joining each line's rendered text with its line-break suffix; pieces
    // created by splitLine carry no suffix of their own, so joining them restores the line.
    for (Line current = firstLine; current != null; current = current.nextLine) {
      buffer.append(current.text);
      if (current.suffix != null)
        buffer.append(current.suffix);
    }
    return buffer.toString();
  }

  public void translate(int dx, int dy) {
    // This shift lasts only while dirty is set, because updateOrigin otherwise recomputes the
    // origin from bounds on every paint.
    originX += dx;
    originY += dy;
  }

  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets a single line of text to render and lays it out.
   *
   * @param text
   *          visualized text to render
   * @param rawText
   *          textual content the visualized text was derived from
   * @param cellWidth
   *          width of the line
   * @param cellHeight
   *          height of the line
   */
  public void append(String text, String rawText, int cellWidth, int cellHeight) {
    // A null or empty text gets offsets -1/-1; otherwise the line covers 0 to length-1, and the
    // given cell size becomes the line size without measuring.
    int textLength = text == null ? 0 : text.length();
    firstLine.set(text, rawText, null, textLength == 0 ? -1 : 0, textLength == 0 ? -1 : textLength - 1, cellWidth, cellHeight);
    layoutLines();
  }

  /**
   * Splits <code>text</code> at its line breaks into lines and lays them out.
   *
   * @param text
   *          text to render
   * @param cellRect_spaceIneffective
   *          the space available for each line
   * @return <code>false</code> if the text contains no line break, <code>true</code> otherwise
   */
  public boolean layoutText(String text, Rectangle cellRect_spaceIneffective) {
    // Returns before touching any state when there is no '\n', so a caller can fall back to append
    // for single-line text.
    int lineEnd = text.indexOf('\n', 0);
    if (lineEnd == -1)
      return false;

    Line currentLine = null;
    String currentLineSuffix = null;
    int currentLineStart = 0;
    do {
      int currentLineTextEnd = lineEnd;
      // A '\r' directly before the '\n' moves into the suffix; for "ab\r\ncd" the first line is
      // "ab" with offsets 0..1 and suffix "\r\n".
      if (currentLineTextEnd > 0 && text.charAt(currentLineTextEnd - 1) == '\r') {
        currentLineTextEnd--;
      }
      // Continuing the same example, the scan resumes at offset 4, finds no further '\n', and the
      // remainder "cd" becomes a last line with offsets 4..5 and no suffix.
      currentLineSuffix = text.substring(currentLineTextEnd, lineEnd + 1);
      currentLine = buildLine(text.substring(currentLineStart, currentLineTextEnd), currentLineStart, currentLineTextEnd - 1, cellRect_spaceIneffective, currentLine, currentLineSuffix);

      currentLineStart = lineEnd + 1;
      lineEnd = text.indexOf('\n', currentLineStart);
    } while (lineEnd != -1);
    // A text ending in '\n' leaves currentLineStart equal to the length, so no empty last line is
    // built.
    int textLength = text.length();
    if (currentLineStart < textLength) {
      buildLine(text.substring(currentLineStart), currentLineStart, textLength - 1, cellRect_spaceIneffective, currentLine, null);
    }

    layoutLines();

    return true;
  }

  protected Line buildLine(String text, int currentLineStart, int textLength, Rectangle cellRect_spaceIneffective,
      Line currentLine, String currentLineSuffix) {
    // layoutCompoundLabel writes the measured text size into sizeRect and returns the text as it
    // will be drawn, which may differ from the source text; both are stored on the line.
    Rectangle sizeRect = getTextRectangle();
    String renderedText = graphicsUtils.layoutCompoundLabel(context.getComponent(), getRotatedMetrics(), text, null,
        2, 1, 2,
        0, cellRect_spaceIneffective, new Rectangle(), sizeRect, 0);
    Line newLine;
    // The first call reuses firstLine and later calls chain a fresh Line after the one passed in,
    // so the caller must thread the returned line into the next call.
    if (currentLine == null) {
      newLine = firstLine;
    } else {
      newLine = new Line();
      currentLine.nextLine = newLine;
    }
    newLine.set(renderedText, text, currentLineSuffix, currentLineStart, textLength, sizeRect.width, sizeRect.height);
    return newLine;
  }

  protected void layoutLines() {
    int textWidth;
    {
      // First pass: the block is as wide as its widest line and as high as the sum of all line
      // heights, and these values go into bounds before onBoundsChanged is called.
      int maxLineWidth = 0;
      int textHeight = 0;
      Line currentLine = firstLine;
      while (currentLine != null) {
        int lineWidth = currentLine.lineWidth;
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        textHeight += currentLine.lineHeight;
        currentLine = currentLine.nextLine;
      }
      textWidth = maxLineWidth;
      bounds.width = maxLineWidth;
      bounds.height = textHeight;
    }

    onBoundsChanged();
    // LEADING and TRAILING are mapped to LEFT or RIGHT from the component orientation, so only
    // RIGHT and CENTER need their own case below.
    int alignment = CezanneJavaUtil.resolveAlignment(getAlignment(), context.getComponent().getComponentOrientation());
    {
      int textHeight = 0;
      Line currentLine = firstLine;
      while (currentLine != null) {
        switch (alignment) {
        case SwingConstants.RIGHT:
          currentLine.lineX = textWidth - currentLine.lineWidth;
          break;
        case SwingConstants.CENTER:
          // For example a block width of 100 and a line width of 60 give lineX 40 for RIGHT and 20
          // for CENTER; the integer division rounds odd gaps down.
          currentLine.lineX = (textWidth - currentLine.lineWidth) / 2;
          break;
        default:
          currentLine.lineX = 0;
          break;
        }
        // lines stack from the top, and each lineY is the sum of the heights of the lines above
        // it.
        currentLine.lineY = textHeight;
        textHeight += currentLine.lineHeight;
        currentLine = currentLine.nextLine;
      }
    }

    // Where the rendered text differs from its source, its last (up to three) characters
    // become a separate, marked segment.
    {
      Line currentLine = firstLine;
      done: while (currentLine != null) {
        if (currentLine.text != null && !currentLine.text.isEmpty()
            && currentLine.sourceText != null && !currentLine.sourceText.isEmpty()
            && !currentLine.text.equals(currentLine.sourceText)) {
          int checkPrefixLength = 3;
          if (currentLine.text.contains(""))
            break done;
          // For a 10-character rendered text the split falls at 7, giving a 3-character tail;
          // texts of up to three characters are marked whole without splitting.
          int extraCount = Math.min(currentLine.text.length(), checkPrefixLength);
          int textLength = currentLine.text.length();
          int expectedTextLength = textLength - extraCount;
          if (expectedTextLength == 0) {
            currentLine.wrapped = true;
          } else {
            Line wrappedLine = splitLine(currentLine, expectedTextLength);
            wrappedLine.wrapped = true;
            // The loop moves on from the new tail piece, so the tail is not examined again as a
            // line of its own.
            currentLine = wrappedLine;
          }
        }
        currentLine = currentLine.nextLine;
      }
    }
  }

  protected Line splitLine(Line currentLine, int splitIndex) {
    JComponent component = context.getComponent();
    // Requires text and sourceText to be non-null and at least splitIndex long, since both are cut
    // at the same index.
    Line oldNextLine = currentLine.nextLine;
    Line newLine = new Line();
    newLine.text = currentLine.text.substring(splitIndex);
    newLine.sourceText = currentLine.sourceText.substring(splitIndex);
    newLine.suffix = currentLine.suffix;
    currentLine.suffix = null;
    currentLine.text = currentLine.text.substring(0, splitIndex);
    currentLine.sourceText = currentLine.sourceText.substring(0, splitIndex);
    // For a line "abcdef" with offsets 10..15 split at 4, the line keeps "abcd" at 10..13 and the
    // new piece gets "ef" at 14..15 and the line-break suffix.
    newLine.startOffset = currentLine.startOffset + splitIndex;
    newLine.endOffset = currentLine.endOffset;
    currentLine.endOffset = newLine.startOffset - 1;
    currentLine.lineWidth = graphicsUtils.stringWidth(component, rotatedMetrics, currentLine.text);
    // The new piece continues on the same row right after the remaining text, so its x position is
    // the old x plus the newly measured width.
    newLine.lineX = currentLine.lineX + currentLine.lineWidth;
    newLine.lineY = currentLine.lineY;
    newLine.lineWidth = graphicsUtils.stringWidth(component, rotatedMetrics, newLine.text);
    newLine.lineHeight = currentLine.lineHeight;
    newLine.nextLine = currentLine.nextLine;
    currentLine.nextLine = newLine;
    newLine.nextLine = oldNextLine;
    return newLine;
  }

  protected void updateOrigin() {
    if (dirty) {
      return;
    }

    // Resets the origin and direction values, then picks the corner of bounds where the first line
    // starts and the offset that moves from a line's top edge to its baseline; any rotation that
    // is not exactly one of the three turn values falls to the upright branch.
    originX = bounds.x;
    originY = bounds.y;
    textOffsetX = 0;
    textOffsetY = 0;
    dirX = 0;
    dirY = 0;
    lineDirX = 0;
    lineDirY = 0;
    if (rotation == 1.5707963267948966) {
      // Rotated by a quarter turn.
      originX += bounds.width;
      textOffsetX = -rotatedMetrics.getAscent();
      dirX = -1;
      lineDirY = 1;
    } else if (rotation == 3.141592653589793) {
      // Rotate 180°.
      originX += bounds.width;
      originY += bounds.height;
      textOffsetY = -rotatedMetrics.getAscent();
      dirY = -1;
      lineDirX = -1;
    } else if (rotation == 4.71238898038469) {
      // Rotated by three quarter turns.
      originY += bounds.height;
      textOffsetX = rotatedMetrics.getAscent();
      dirX = 1;
      lineDirY = -1;
    } else {
      // Upright: origin is the top-left corner, the baseline lies one ascent down, lines stack
      // downward and text runs rightward.
      textOffsetY = rotatedMetrics.getAscent();
      dirY = 1;
      lineDirX = 1;
    }
  }

  public void setCaretIndex(int caretIndex) {
    this.caretIndex = caretIndex;
  }

  public void paint(Graphics gc) {
    // Origin and directions must be current before any pass, since every painting method reads
    // them.
    updateOrigin();
    paintPatternHighlights(gc);

    // Text shadow, painted underneath the text at an offset
    Color textHighlightColor = CezannePropertiesComponent.TEXT_SHADOW_COLOR.getColor(context);
    if (textHighlightColor != null && textHighlightColor.getAlpha() != 0) {
      Point highlightOffset = CezannePropertiesComponent.TEXT_SHADOW_OFFSET.get(context);
      if (highlightOffset != null && (highlightOffset.x != 0 || highlightOffset.y != 0)) {
        Color foregroundColor = gc.getColor();
        gc.setColor(textHighlightColor);
        // The shadow pass paints the whole chain, including the caret and markers, in the shadow
        // color at the configured offset, and the gc color is then restored.
        paintLines(gc, highlightOffset.x, highlightOffset.y);
        gc.setColor(foregroundColor);
      }
    }

    // Text outline
    Color outlineColor = CezannePropertiesComponent.TEXT_OUTLINE_COLOR.getColor(context);
    if (outlineColor != null && outlineColor.getAlpha() != 0) {
      Color foregroundColor = gc.getColor();
      gc.setColor(outlineColor);
      // The outline is made by painting the text four times, shifted one pixel up, down, left and
      // right, before the main pass covers the middle.
      paintLines(gc, 0, 1);
      paintLines(gc, 1, 0);
      paintLines(gc, 0, -1);
      paintLines(gc, -1, 0);
      gc.setColor(foregroundColor);
    }
    // Styles are applied after the shadow and outline passes, so those passes use whatever style
    // ranges the lines held before this paint.
    applyTextStyles();
    paintLines(gc, 0, 0);
  }

  @SuppressWarnings("unchecked")
  protected void applyTextStyles() {
    TextStyleRangeSet styleRangeSet = TextStyleRangeControlImpl.getInstance().getStyleRangeSet(context.getComponent());
    if (styleRangeSet == null)
      return;
    List<TextStyleRange> styleRanges = styleRangeSet.getRanges();
    if (styleRanges.isEmpty())
      return;
    int[] styleRangeStartOffsets = styleRangeSet.getStartOffsets();
    for (Line currentLine = firstLine; currentLine != null; currentLine = currentLine.nextLine) {
      if (!currentLine.wrapped) {
        for (int additionalStartOffset : styleRangeStartOffsets) {
          if (additionalStartOffset > currentLine.startOffset && additionalStartOffset <= currentLine.endOffset) {
            splitLine(currentLine, additionalStartOffset - currentLine.startOffset);
            break;
          }
        }
      }
    }

    for (Line currentLine = firstLine; currentLine != null; currentLine = currentLine.nextLine) {
      if (!currentLine.wrapped) {
        for (TextStyleRange styleRange : styleRanges) {
          // An unmarked piece takes the first range that contains its start offset; splitting
          // beforehand means one range can cover the whole piece.
          if (currentLine.startOffset >= styleRange.getStart() && currentLine.startOffset < styleRange.getStart() + styleRange.getLength()) {
            currentLine.styleRange = styleRange;
            break;
          }
        }
      } else {
        // Combine all style ranges overlapping the marked segment.
        TextStyleRange lineStyleRange = null;
        TextStyleRange lastMatchingStyleRange = null;
        for (TextStyleRange styleRange : styleRanges) {
          // A range ending exactly at the piece's start offset still counts as overlapping,
          // because the test for lying outside uses a strict less-than.
          boolean outside = styleRange.getStart() + styleRange.getLength() < currentLine.startOffset
              || styleRange.getStart() > currentLine.endOffset;
          if (outside) {
            continue;
          }
          if (lineStyleRange == null) {
            lineStyleRange = styleRange;
          } else if (lastMatchingStyleRange != null) {
            lastMatchingStyleRange.merge(styleRange);
          } else {
            // From the second overlapping range on, ranges are merged into a new TextStyleRange,
            // so the ranges in the set are not altered.
            lastMatchingStyleRange = new TextStyleRange(-1, -1);
            lastMatchingStyleRange.merge(lineStyleRange);
            lastMatchingStyleRange.merge(styleRange);
            lineStyleRange = lastMatchingStyleRange;
          }
        }
        currentLine.styleRange = lineStyleRange;
      }
    }
  }

  private static final String[] lookupKeys;
  // Decodes the obfuscated lookup keys.
  static {
    String[] encoded = { "", "", "" };
    String[] strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int length = chars.length;
      int charIndex = 0;
      while (charIndex < length) {
        int otherChar;
        switch (charIndex % 5) {
        case 0:
          otherChar = 106;
          break;
        case 1:
          otherChar = 91;
          break;
        case 2:
          otherChar = 56;
          break;
        case 3:
          otherChar = 23;
          break;
        default:
          otherChar = 19;
          break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ otherChar);
        charIndex++;
      }
      strings[index] = new String(chars).intern();
    }
    lookupKeys = strings;
  }

  protected void paintPatternHighlights(Graphics gc) {
    UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();

    // The pattern comes from the look-and-feel defaults; a String value is matched literally and
    // case-insensitively, and the method paints nothing when no pattern or color is configured.
    Object patternObject = uiDefaults.get(lookupKeys[1]);
    Pattern highlightPattern = null;
    if (patternObject instanceof Pattern) {
      highlightPattern = (Pattern) patternObject;
    } else if (patternObject instanceof String) {
      highlightPattern = Pattern.compile(Pattern.quote((String) patternObject), Pattern.CASE_INSENSITIVE);
    }
    if (highlightPattern == null)
      return;
    Color highlightColor = uiDefaults.getColor(lookupKeys[0]);
    if (highlightColor == null)
      return;
    JComponent comp = context.getComponent();
    Color savedColor = gc.getColor();
    gc.setColor(highlightColor);
    int textOriginX = originX + textOffsetX;
    int textOriginY = originY + textOffsetY;
    int ascent = rotatedMetrics.getAscent();
    for (Line currentLine = firstLine; currentLine != null; currentLine = currentLine.nextLine) {
      String rawText = currentLine.sourceText;
      if (rawText != null) {
        Matcher matcher = highlightPattern.matcher(rawText);
        while (matcher.find()) {
          int rawTextGroupStart = matcher.start();
          int rawTextGroupEnd = matcher.end();
          String renderedText = currentLine.text;
          if (!rawText.equals(renderedText)) {
            // The rendered text differs: keep the match inside it and stretch matches that
            // reach into its last three characters up to its end.
            int renderedLength = renderedText.length();
            // Example for a rendered text of length 10 and a match 8..12: clamping gives 8..10,
            // and since the match reaches the last three characters it is widened to 7..10.
            rawTextGroupStart = Math.min(rawTextGroupStart, renderedLength - 1);
            rawTextGroupEnd = Math.min(rawTextGroupEnd, renderedLength);
            int tailLength = 3;
            if (rawTextGroupStart >= renderedLength - tailLength || rawTextGroupEnd > renderedLength - tailLength) {
              rawTextGroupStart = Math.min(rawTextGroupStart, renderedLength - tailLength);
              rawTextGroupEnd = Math.max(rawTextGroupEnd, renderedLength);
            }
          }

          int lineX = currentLine.lineX;
          int lineHeight = currentLine.lineHeight;
          int glyphStartX = lineX + graphicsUtils.stringWidth(comp, rotatedMetrics, renderedText.substring(0, rawTextGroupStart));
          int glyphWidth = graphicsUtils.stringWidth(comp, rotatedMetrics, renderedText.substring(rawTextGroupStart, rawTextGroupEnd));
          // The rectangle starts at the baseline point along the text and steps back by one ascent
          // across the line; its size along the text is the glyph width and across it is the line
          // height.
          gc.fillRect(textOriginX + lineDirX * glyphStartX - dirX * ascent, textOriginY + lineDirY * glyphStartX - dirY * ascent,
              lineDirX * glyphWidth + dirX * lineHeight, lineDirY * glyphWidth + dirY * lineHeight);
        }
      }
      // After each line the baseline point moves one line height in the stacking direction.
      textOriginX += dirX * currentLine.lineHeight;
      textOriginY += dirY * currentLine.lineHeight;
    }
    gc.setColor(savedColor);
  }

  protected void paintLines(Graphics gc, int dx, int dy) {
    Color prevColor = gc.getColor();
    Color currentColor = prevColor;
    JComponent comp = context.getComponent();
    for (Line currentLine = firstLine; currentLine != null; currentLine = currentLine.nextLine) {
      // Maps the line's layout position to the screen: lineX moves along the text direction and
      // lineY along the stacking direction, starting from the origin plus the pass offset.
      int lineStartX = originX + dx + currentLine.lineX * lineDirX + currentLine.lineY * dirX;
      int lineStartY = originY + dy + currentLine.lineX * lineDirY + currentLine.lineY * dirY;
      int lineStartX2 = currentLine.lineWidth * lineDirX + currentLine.lineHeight * dirX;
      int lineStartY2 = currentLine.lineWidth * lineDirY + currentLine.lineHeight * dirY;
      int cellX0 = lineStartX;
      int cellY0 = lineStartY;
      int cellWidth = lineStartX2;
      int cellHeight = lineStartY2;
      if (cellWidth < 0) {
        cellX0 += cellWidth;
        cellWidth = -cellWidth;
      }
      if (cellHeight < 0) {
        cellY0 += cellHeight;
        cellHeight = -cellHeight;
      }
      Color cellColor = currentLine.styleRange == null ? null : currentLine.styleRange.getBackground();
      if (cellColor != null) {
        gc.setColor(cellColor);
        currentColor = cellColor;
        gc.fillRect(cellX0, cellY0, cellWidth, cellHeight);
      }
      Color nextColor = currentLine.styleRange == null ? null : currentLine.styleRange.getForeground();
      if (nextColor == null) {
        // Lines without a foreground color fall back to the color the gc had when this pass began;
        // the color is set only when it changes from the last one set.
        nextColor = prevColor;
      }
      if (currentColor != nextColor) {
        gc.setColor(nextColor);
        currentColor = nextColor;
      }
      CezanneJVMInternals.get().paintText(comp, gc, currentLine.text, lineStartX + textOffsetX, lineStartY + textOffsetY, null);
    }
    // Caret and markers are painted with the same offset in every pass, so they also receive
    // shadow and outline.
    paintCaret(gc, dx, dy);
    paintMarkers(gc, dx, dy);

  }

  protected void paintCaret(Graphics gc, int dx, int dy) {
    Rectangle caretBounds = getCaretBounds();
    if (caretBounds != null) {
      gc.fillRect(caretBounds.x + dx, caretBounds.y + dy, caretBounds.width, caretBounds.height);
    }
  }

  protected void paintMarkers(Graphics gc, int dx, int dy) {
    JComponent component = context.getComponent();
    // Underlines are drawn only when the component has the underline client property set; one
    // rectangle spans the full width of each line.
    if (component.getClientProperty(CezanneClientPropertyKeys.TEXT_UNDERLINE) == null) {
      return;
    }
    int currentDisplacement = 0;
    Line currentLine = firstLine;
    Rectangle renderRect = null;
    while (currentLine != null) {
      // The same Rectangle is passed back in and refilled for each line instead of allocating a
      // new one.
      renderRect = caretRectangle(renderRect, currentLine, currentDisplacement, currentLine.lineX, currentLine.lineWidth);
      gc.fillRect(renderRect.x + dx, renderRect.y + dy, renderRect.width, renderRect.height);
      currentDisplacement += currentLine.lineHeight;
      currentLine = currentLine.nextLine;
    }
  }

  protected Rectangle getCaretBounds() {
    if (caretIndex < 0)
      return null;
    int currentDisplacement = 0;
    Line currentLine = firstLine;
    while (currentLine != null) {
      if (currentLine.startOffset <= caretIndex && currentLine.endOffset >= caretIndex) {
        // The caret covers one character: it starts after the measured width of the text before it
        // and is as wide as that character; for example caretIndex 5 on a line starting at 3
        // covers the character at position 2.
        int caretOffset = caretIndex - currentLine.startOffset;
        String currentLineText = currentLine.text;
        if (caretOffset >= currentLineText.length())
          break;
        return caretRectangle(null, currentLine, currentDisplacement,
            currentLine.lineX + graphicsUtils.stringWidth(context.getComponent(), rotatedMetrics, currentLineText.substring(0, caretOffset)),
            rotatedMetrics.charWidth(currentLineText.charAt(caretOffset)));
      }
      currentDisplacement += currentLine.lineHeight;
      currentLine = currentLine.nextLine;
    }
    return null;

  }

  protected Rectangle caretRectangle(Rectangle res, Line currentLine, int currentLineTop, int caretStart, int zeroWidth) {
    // Caret thickness grows with line height, for example 1 pixel for a 12-pixel line and 2 for a
    // 30-pixel line.
    int dw = Math.max(1, currentLine.lineHeight / 15);
    // The caret sits below the line's baseline: line top plus ascent plus a fixed fraction of the
    // descent, rounded by adding 0.5 before truncating.
    int caretOffsetY = (int) (currentLineTop + (rotatedMetrics.getAscent() + (0.38200003F * rotatedMetrics.getDescent() + 0.5F)));

    // Requires unrotatedMetrics to be non-null; any translation in its font transform shifts the
    // caret along and across the line.
    AffineTransform transform = CezanneUtil.getFontTransform(unrotatedMetrics.getFont());
    if (transform != null) {
      caretStart = (int) Math.round(caretStart + transform.getTranslateX());
      caretOffsetY = (int) Math.round(caretOffsetY + transform.getTranslateY());
    }

    int caretX, caretY, caretWidth, caretHeight;

    if (rotation == 1.5707963267948966) {
      // Rotated by a quarter turn.
      caretX = bounds.x + bounds.width - caretOffsetY - dw;
      caretY = bounds.y + caretStart;
      caretWidth = dw;
      caretHeight = zeroWidth;
    } else if (rotation == 3.141592653589793) {
      // Rotate 180°.
      caretX = bounds.x + bounds.width - caretStart - zeroWidth;
      caretY = bounds.y + bounds.height - caretOffsetY - dw;
      caretWidth = zeroWidth;
      caretHeight = dw;
    } else if (rotation == 4.71238898038469) {
      // Rotated by three quarter turns.
      caretX = bounds.x + caretOffsetY;
      caretY = bounds.y + bounds.height - caretStart - zeroWidth;
      caretWidth = dw;
      caretHeight = zeroWidth;
    } else {
      caretX = bounds.x + caretStart;
      caretY = bounds.y + caretOffsetY;
      caretWidth = zeroWidth;
      caretHeight = dw;
    }

    // A null res gets a new Rectangle; otherwise the given one is filled and returned.
    if (res == null)
      res = new Rectangle();
    res.setBounds(caretX, caretY, caretWidth, caretHeight);
    return res;
  }

  @Override
  protected FieldStringBuilder toProperties() {
    FieldStringBuilder builder = super.toProperties();
    // Adds the head of the line chain to the properties built by the superclass; the Line objects
    // describe themselves through their own describe method.
    builder.addField(lookupKeys[2], firstLine);
    return builder;
  }

}
