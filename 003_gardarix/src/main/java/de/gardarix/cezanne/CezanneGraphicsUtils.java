/*
 * Lays out and paints label-style content, an optional icon plus text, on top of
 * SwingUtilities.layoutCompoundLabel. layoutLabel prepares an icon part and a text part from the
 * context, tries layoutMultiline and falls back to layoutIconAndText; positionParts places both
 * parts inside the bounds. getPreferredSize and paintContent obtain parts from two small
 * synchronized pools, lay out, read the bounds and recycle the parts, which are reset on the way
 * back. A shared instance is created in the static initializer, and deserialization rebuilds the
 * transient pools.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesButton;
import de.gardarix.cezanne.swing.properties.CezannePropertiesComponent;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

/**
 * Komplexe Graphics-Operationen mit Text oder Icons, die typischerweise
 * von verschiedenen Widgets ausgeführt werden, an einer zentralen Stelle
 * zusammengefasst.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneGraphicsUtils implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created only after clientPropertyKeys is assigned, so its methods can index the keys at
	 * once.
	 */
	public static final CezanneGraphicsUtils shared;

	protected final static CezanneLogger log;

	/**
	 * A 32767 by 32767 area at the origin, passed as bounds by getPreferredSize so the text is
	 * laid out without being clipped to the component size.
	 */
	protected static final Rectangle unboundedRect;

	/**
	 * Four client property keys: entry 0 is read by layoutLabel, entry 1 by getMinimumSize, entry
	 * 2 by getMaximumSize and entry 3 by paintContent.
	 */
	private static final String[] clientPropertyKeys;

	static {
		// Decodes the obfuscated client property keys, then creates the remaining constants.
		String[] decoded = new String[4];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int lengthChecked;
			if (length <= 1) {
				lengthChecked = 0;
			} else {
				lengthChecked = 1;
			}
			while (true) {
				if (lengthChecked == 0) {
					char[] current = buffer;
					int position = index;
					while (position < current.length) {
						char ch = current[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 98;
							break;
						case 1:
							key = 5;
							break;
						case 2:
							key = 125;
							break;
						case 3:
							key = 7;
							break;
						default:
							key = 17;
							break;
						}
						current[position] = (char) (ch ^ key);
						index++;
						if (limit != 0) {
							break;
						}
						current = buffer;
						position = limit;
					}
					lengthChecked = 1;
					continue;
				}
				if (limit <= index) {
					String value = new String(buffer).intern();
					// Steps run -1, 0, 1, 2 and fill slots 0 to 3 in that order; only step 2
					// assigns the keys, shared, log and unboundedRect, so all four slots hold
					// values before the instance exists.
					switch (currentStep) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						step = 2;
						continue outer;
					case 2:
						target[slot] = value;
						clientPropertyKeys = decoded;
						shared = new CezanneGraphicsUtils();
						log = CezanneLogger.getLogger(CezanneGraphicsUtils.class);
						unboundedRect = new Rectangle(0, 0, 0x7FFF, 0x7FFF);
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				lengthChecked = 0;
			}
		}
	}

	/**
	 * The pools are transient and therefore null after defaultReadObject; resetPools recreates
	 * them empty.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		resetPools();
	}

	/**
	 * Stack of recycled icon parts; iconPartTop indexes the top entry and is -1 when the stack is
	 * empty, and textParts with textPartTop work the same way.
	 */
	protected transient IconElement[] iconParts;
	protected transient int iconPartTop;

	protected transient TextElement[] textParts;
	protected transient int textPartTop;

	protected boolean debugLayout;

	public CezanneGraphicsUtils() {
		resetPools();
	}

	/**
	 * Each pool keeps at most 10 parts; a part recycled into a full pool is not kept.
	 */
	protected void resetPools() {
		// TODO Pool size as system property.
		iconParts = new IconElement[10];
		iconPartTop = -1;
		textParts = new TextElement[10];
		textPartTop = -1;
	}

	@PrivateAPI
	public static CezanneGraphicsUtils getShared() {
		return shared;
	}
	
	@PrivateAPI
	public void setDebugLayout(boolean debugLayout) {
		this.debugLayout = debugLayout;
	}

	/**
	 * Draws a line with the current stroke of the graphics.
	 */
	public void drawLine(CezanneContext<?> context, Object clazz, Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws a dashed line whose dash length and stroke width follow the context scaling.
	 */
	public void drawDashedLine(CezanneContext<?> context, Object clazz, Graphics g, int x1, int y1, int x2, int y2) {
		// A plain Graphics cannot take a stroke, so the line is drawn solid instead.
		if (!(g instanceof Graphics2D)) {
			drawLine(context, clazz, g, x1, y1, x2, y2);
			return;
		}

		// A zero-length line draws nothing.
		if (x1 == x2 && y1 == y2) {
			return;
		}

		// Dash, gap and stroke width all use the cumulated scale.
		float factor = context.getScaling().getCumulatedScale(5);
		float[] dash = new float[] { factor, factor };
		float phase = 0.0f;

		int xDirection = x2 - x1;
		if (xDirection > 0) {
			xDirection = 1;
		} else if (xDirection < 0) {
			xDirection = -1;
		}

		int yDirection = y2 - y1;
		if (yDirection > 0) {
			yDirection = 1;
		} else if (yDirection < 0) {
			yDirection = -1;
		}

		float difference;
		float pixelDensity;

		boolean isHorizontal = yDirection == 0;
		// Only horizontal and vertical lines get a computed phase; diagonal lines keep phase 0.
		if (isHorizontal || xDirection == 0) {

			// Normalize if necessary.
			if (x2 < x1 || y2 < y1) {
				int t = x1;
				x1 = x2;
				x2 = t;
				t = y1;
				y1 = y2;
				y2 = t;
			}

			// For horizontal and vertical lines the dash phase follows the start coordinate, so the pattern stays aligned.

			// One dash period: dash plus gap.
			difference = 1.0f * dash[0] + dash[1];

			if (isHorizontal) {
				// Example: factor 5 gives a period of 10; x1 = 23 gives pixelDensity 2.3 and a
				// phase of about 3, so the pattern continues as if the line had started at x = 0.
				pixelDensity = x1 / difference;
				phase = difference * (pixelDensity - (int) pixelDensity);
			} else {
				pixelDensity = y1 / difference;
				phase = difference * (pixelDensity - (int) pixelDensity);
			}
		}

		Graphics2D g2d = (Graphics2D) g;
		// The caller's stroke is saved and restored afterwards, so the graphics state is unchanged
		// after the call.
		Stroke originalStroke = g2d.getStroke();

		g2d.setStroke(new BasicStroke(factor, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dash, phase));

		drawLine(context, clazz, g, x1, y1, x2, y2);

		g2d.setStroke(originalStroke);
	}

	/**
	 * Takes an icon part from the pool or creates a new one.
	 */
	public IconElement obtainIconPart() {
		IconElement part;

		// Obtain and recycle use the same monitor, so the top index and the array change together.
		synchronized (this) {

			// An empty pool yields a new part, so this never returns null.
			if (iconPartTop < 0) {
				part = new IconElement(this);
			} else {
				part = iconParts[iconPartTop--];
			}
		}

		return part;
	}

	/**
	 * Takes a text part from the pool or creates a new one.
	 */
	public TextElement obtainTextPart() {
		TextElement part;

		synchronized (this) {

			if (textPartTop < 0) {
				part = new TextElement(this);
			} else {
				part = textParts[textPartTop--];
			}
		}

		return part;
	}

	public void recycleIconPart(IconElement part) {
		synchronized (this) {
			int nextTop = iconPartTop + 1;

			// A full pool leaves the part as it is and drops it.
			if (nextTop < iconParts.length) {
				part.reset();
				iconParts[nextTop] = part;
				iconPartTop = nextTop;
			}
		}
	}

	public void recycleTextPart(TextElement part) {
		synchronized (this) {
			int nextTop = textPartTop + 1;

			if (nextTop < textParts.length) {
				part.reset();
				textParts[nextTop] = part;
				textPartTop = nextTop;
			}
		}
	}

	/**
	 * When the client property under key 0 is set, the text part is initialized from the context,
	 * the text is not localized and layoutMultiline is skipped. Otherwise metrics and rotation
	 * come from the context font, the text is localized and the multi-line layout is tried first,
	 * with layoutIconAndText used only when it returns false.
	 */
	public void layoutLabel(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, Rectangle bounds, IconElement icon_out,
			TextElement text_out, int gap) {
		CezanneUtil.validateIcon(icon, context);

		JComponent component = context.getComponent();
		boolean isMultiLine = component.getClientProperty(clientPropertyKeys[0]) != null;
		FontMetrics metrics;
		double rotation;

		if (isMultiLine) {
			text_out.initFromContext(context);
			icon_out.configure(context, 0.0, icon);
		} else {
			Font font = context.getFont();

			metrics = isMultiLine ? null : getFontMetrics(context.getComponent(), font);
			rotation = isMultiLine ? 0.0 : getTextRotation(context.getFont());
			icon_out.configure(context, 0.0, icon);
			text_out.setFontMetrics(context, rotation, metrics);
			text = localizeString(context, text);
		}

		if (isMultiLine || !layoutMultiline(context, text, icon, hAlign, vAlign, hPos, vPos, bounds, icon_out, text_out, gap)) {
			layoutIconAndText(context, text, icon, hAlign, vAlign, hPos, vPos, bounds, icon_out, text_out, gap);
		}
	}

	/**
	 * Snaps the font rotation to the nearest quarter turn: 2a/π rounded gives the number of
	 * quarters. Example: a = 1.5 gives 0.95, rounded 1, result π/2; a = -π/2 gives -1, result
	 * 3π/2. Counts beyond ±2 give 0, and a zero rotation returns 0 directly.
	 */
	protected double getTextRotation(Font font) {
		double a = CezanneUtil.getFontRotation(font);
		double result = 0.0;

		if (a != 0.0) {
			switch ((int) Math.round((2 * a) / Math.PI)) {
			case -2: // FALLTHROUGH
			case 2:
				result = Math.PI;
				break;

			case -1:
				result = 3.0 * Math.PI / 2.0;
				break;

			case 1:
				result = Math.PI / 2.0;
				break;

			default:
				result = 0;
				break;
			}
		}

		return result;
	}

	protected void layoutIconAndText(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, Rectangle bounds, IconElement icon_out,
			TextElement text_out, int iconTextGap) {
		Rectangle iconRect = icon_out.getBounds();
		Rectangle textRect = text_out.getBounds();

		// Quarter-turned text is laid out alone in a transposed area and positionParts then places
		// icon and text; unrotated text lets Swing place icon and text together.
		if (text_out.isQuarterTurn()) {
			Rectangle vistextRect = new Rectangle();
			vistextRect.setBounds(bounds);

			// The icon's space plus the gap is taken out of the text area before the rectangle is
			// transposed.
			if (icon != null) {
				if (hPos == SwingConstants.CENTER) {
					if (vPos != SwingConstants.CENTER) {
						vistextRect.height -= icon.getIconWidth() + iconTextGap;
					}
				} else {
					vistextRect.width -= icon.getIconHeight() + iconTextGap;
				}
			}

			// Invert the bounds rectangle (i.e. transpose height and width).
			int h = vistextRect.width;
			vistextRect.width = vistextRect.height;
			vistextRect.height = h;

			String clippedText = layoutCompoundLabel(context.getComponent(), text_out.getRotatedFontMetrics(), text, null, hAlign, vAlign, hPos, vPos, vistextRect,
					new Rectangle(), textRect, iconTextGap);

			// addText receives both the clipped and the full text together with the measured size.
			text_out.addText(clippedText, text, textRect.width, textRect.height);

			// Position icon and text within the bounds.
			positionParts(context, hAlign, vAlign, hPos, vPos, bounds, icon_out, text_out, iconTextGap);
		} else {

			// Lay out icon and text together.
			String clippedText = layoutCompoundLabel(context.getComponent(), text_out.getRotatedFontMetrics(), text, icon, hAlign, vAlign, hPos, vPos, bounds, iconRect, textRect,
					iconTextGap);

			icon_out.setLocation(iconRect.x, iconRect.y);
			text_out.addText(clippedText, text, textRect.width, textRect.height);
			text_out.setLocation(textRect.x, textRect.y);
		}

	}

	/**
	 * Lays out text with line breaks line by line into the text part. Returns false if multi-line layout is off or the text has no line break.
	 */
	protected boolean layoutMultiline(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, Rectangle bounds, IconElement icon_out,
			TextElement text_out, int iconTextGap) {
		boolean multiline = context.getProperties().getMultiLine().isValue();

		if (!multiline || text == null || text.isEmpty()) {
			return false;
		}

		Rectangle visibleRect = new Rectangle();
		visibleRect.setBounds(bounds);

		if (text_out.isQuarterTurn()) {
			if (icon != null) {
				if (hPos == SwingConstants.CENTER) {
					if (vPos != SwingConstants.CENTER) {
						visibleRect.height -= icon.getIconWidth() + iconTextGap;
					}
				} else {
					visibleRect.width -= icon.getIconHeight() + iconTextGap;
				}
			}

			// Invert the bounds rectangle (i.e. transpose height and width).
			int h = visibleRect.width;
			visibleRect.width = visibleRect.height;
			visibleRect.height = h;
		} else {
			if (icon != null) {
				if (hPos != SwingConstants.CENTER) {
					// All icon positions except centered have an impact on the visible space of the text.
					visibleRect.width -= icon.getIconWidth() + iconTextGap;
				}
			}
		}

		// Lines are split at '\n' and a '\r' just before it is dropped. Example: "a\r\nb" gives
		// line "a" spanning 0 to 0 and line "b" spanning 3 to 3; "a\n" gives only line "a", since
		// no remainder follows.
		int index = text.indexOf('\n', 0);

		if (index == -1) {
			return false;
		}

		TextElement.TextLine line = null;

		int lastIndex = 0;
		int nextIndex = index;

		do {
			int end = nextIndex;

			// The guard keeps charAt from reading index -1 when the text starts with a line break.
			if (end > 0) {
				if (text.charAt(end - 1) == '\r') {
					end--;
				}
			}

			// The indices are positions in the full text, and the end index is inclusive.
			line = layoutLine(context, text_out, text.substring(lastIndex, end), lastIndex, end - 1, visibleRect, line);

			lastIndex = nextIndex + 1;
			nextIndex = text.indexOf('\n', lastIndex);

		} while (nextIndex != -1);

		// Handle any remainders.
		int l = text.length();

		if (lastIndex < l) {
			line = layoutLine(context, text_out, text.substring(lastIndex), lastIndex, l - 1, visibleRect, line);
		}

		// Recalculate the text-part size now that all lines are known.
		text_out.recalculateSize();

		// Position icon and text within the bounds.
		positionParts(context, hAlign, vAlign, hPos, vPos, bounds, icon_out, text_out, iconTextGap);

		return true;
	}

	/**
	 * Each line is laid out alone, left and top aligned, without an icon, and clipped to
	 * visibleRect. The first line fills the head line from getLines; each later one is a new
	 * TextLine linked from the previous, and the filled line is returned so the caller can chain
	 * the next.
	 */
	protected TextElement.TextLine layoutLine(CezanneContext<?> context, TextElement text_out, String text, int lastIndex, int nextIndex, Rectangle visibleRect,
			TextElement.TextLine line) {
		Rectangle textRect = text_out.getBounds();

		String clippedText = layoutCompoundLabel(context.getComponent(), text_out.getRotatedFontMetrics(), text, null, SwingConstants.LEFT, SwingConstants.TOP,
				SwingConstants.LEFT, SwingConstants.CENTER, visibleRect, new Rectangle(), textRect, 0);

		TextElement.TextLine nextLine;
		if (line == null) {
			nextLine = text_out.getLines();
		} else {
			nextLine = new TextElement.TextLine();
			line.setNext(nextLine);
		}

		nextLine.set(clippedText, text, lastIndex, nextIndex, textRect.width, textRect.height);
		line = nextLine;
		return line;
	}

	protected String layoutCompoundLabel(JComponent component, FontMetrics metrics, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, Rectangle viewRect,
			Rectangle iconRect, Rectangle textRect, int iconTextGap) {
		// Both output rectangles are emptied first so values from an earlier layout do not leak
		// into Swing's result; Swing takes the vertical arguments before the horizontal ones, so
		// they are reordered in the call.
		textRect.setBounds(0, 0, 0, 0);
		iconRect.setBounds(0, 0, 0, 0);

		return SwingUtilities.layoutCompoundLabel(component, metrics, text, icon, vAlign, hAlign, vPos, hPos, viewRect, iconRect, textRect, iconTextGap);
	}

	/**
	 * Text offsets are computed relative to an icon at (0,0), then the whole group is shifted by
	 * the alignment. Example: icon 16x16, text 40x10, hPos RIGHT, vPos CENTER, gap 4 give text
	 * offset (20,3); with hAlign LEFT, vAlign TOP and bounds at (10,20) the icon lands at (10,20)
	 * and the text at (30,23).
	 */
	protected void positionParts(CezanneContext<?> context, int hAlign, int vAlign, int hPos, int vPos, Rectangle bounds, IconElement icon_out, TextElement text_out,
			int iconTextGap) {
		JComponent component = context.getComponent();
		if (component != null) {
			// Orientation-relative constants are resolved against the component orientation before
			// the position tests below.
			hAlign = CezanneJavaUtil.resolveHorizontal(hAlign, component.getComponentOrientation());
			hPos = CezanneJavaUtil.resolveHorizontal(hPos, component.getComponentOrientation());
		}

		int textDX = 0, textDY;
		int iconDX = 0, iconDY = 0;
		Rectangle iconRect = icon_out.getBounds();
		Rectangle textRect = text_out.getBounds();
		// The gap only applies when the icon has an area.
		int textIconGap = iconRect.isEmpty() ? 0 : iconTextGap;

		if (vPos == SwingConstants.TOP) {
			if (hPos != SwingConstants.CENTER) {
				textDY = 0;
			} else {
				textDY = -(textRect.height + textIconGap);
			}
		} else if (vPos == SwingConstants.CENTER) {
			textDY = iconRect.height / 2 - textRect.height / 2;
		} else { // BOTTOM
			if (hPos != SwingConstants.CENTER) {
				textDY = iconRect.height - textRect.height;
			} else {
				textDY = iconRect.height + textIconGap;
			}
		}

		if (hPos == SwingConstants.LEFT) {
			textDX = -(textRect.width + textIconGap);
		} else if (hPos == SwingConstants.CENTER) {
			textDX = iconRect.width / 2 - textRect.width / 2;
		} else { // RIGHT
			textDX = iconRect.width + textIconGap;
		}

		/*
		 * Figure out the position of the bounding rectangle.
		 */
		int minimumY = Math.min(iconDY, textDY);
		int maximumY = Math.max(iconDY + iconRect.height, textDY + textRect.height);
		int finalHeight = maximumY - minimumY;

		int minimumX = Math.min(iconDX, textDX);
		int maximumX = Math.max(iconDX + iconRect.width, textDX + textRect.width);
		int finalWidth = maximumX - minimumX;

		int finalDY;
		int finalDX;

		if (vAlign == SwingConstants.TOP) {
			finalDY = bounds.y - minimumY;
		} else if (vAlign == SwingConstants.CENTER) {
			finalDY = bounds.y + bounds.height / 2 - (minimumY + finalHeight / 2);
		} else { // BOTTOM
			finalDY = bounds.y + bounds.height - (minimumY + finalHeight);
		}

		if (hAlign == SwingConstants.LEFT) {
			finalDX = bounds.x - minimumX;
		} else if (hAlign == SwingConstants.RIGHT) {
			finalDX = bounds.x + bounds.width - (minimumX + finalWidth);
		} else { // CENTER
			finalDX = bounds.x + bounds.width / 2 - (minimumX + finalWidth / 2);
		}

		textDX += finalDX;
		textDY += finalDY;
		iconDX += finalDX;
		iconDY += finalDY;

		icon_out.setLocation(iconDX, iconDY);
		text_out.setLocation(textDX, textDY);
	}

	public int stringWidth2(JComponent c, FontMetrics fm, String string) {
		return CezanneJVMInternals.get().stringWidth(c, fm, string);
	}

	public FontMetrics getFontMetrics(JComponent c, Font font) {
		// Without a component, the metrics come from CezanneJavaUtil.
		return c != null ? c.getFontMetrics(font) : CezanneJavaUtil.getFontMetrics(font);
	}

	public Dimension getMinimumSize(CezanneContext<?> context, String text, Icon icon, int textHorizontalAlignment, int textVerticalAlignment, int textPositionHorizontal,
			int textPositionVertical, int iconTextGap) {
		Dimension preferred = getPreferredSize(context, text, icon, textHorizontalAlignment, textVerticalAlignment, textPositionHorizontal, textPositionVertical, iconTextGap);
		JComponent component = context.getComponent();
		// Only the width shrinks, by the View's preferred minus minimum X span; the height stays
		// as preferred. Example: spans 120 and 80 reduce the width by 40, with the difference
		// truncated to int.
		View view = (View) component.getClientProperty(clientPropertyKeys[1]);

		if (view == null) {
			return preferred;
		}

		preferred.width -= view.getPreferredSpan(View.X_AXIS) - view.getMinimumSpan(View.X_AXIS);

		return preferred;
	}

	public Dimension getMaximumSize(CezanneContext<?> context, String text, Icon icon, int textHorizontalAlignment, int textVerticalAlignment, int textPositionHorizontal,
			int textPositionVertical, int iconTextGap) {
		Dimension preferred = getPreferredSize(context, text, icon, textHorizontalAlignment, textVerticalAlignment, textPositionHorizontal, textPositionVertical, iconTextGap);
		JComponent component = context.getComponent();
		View view = (View) component.getClientProperty(clientPropertyKeys[2]);

		if (view == null) {
			return preferred;
		}

		// Widens by the View's maximum minus preferred X span, truncated to int.
		preferred.width += view.getMaximumSpan(View.X_AXIS) - view.getPreferredSpan(View.X_AXIS);

		return preferred;
	}

	public Dimension getPreferredSize(CezanneContext<?> context, String text, Icon icon, int textHorizontalAlignment, int textVerticalAlignment, int textPositionHorizontal,
			int textPositionVertical, int iconTextGap) {
		JComponent component = context.getComponent();
		Insets insets_in = new Insets(0, 0, 0, 0);
		// Custom insets from the context take precedence over the component's insets.
		Insets insets_out = context.hasCustomInsets() ? context.getInsets(insets_in) : component.getInsets(insets_in);
		FontMetrics fm = context.getFontMetrics();

		// Without text or font metrics the size is the icon size plus insets, or only the insets
		// when there is no icon.
		if (text != null && fm != null) {
			IconElement icon_out = obtainIconPart();
			TextElement text_out = obtainTextPart();

			layoutLabel(context, text, icon, textHorizontalAlignment, textVerticalAlignment, textPositionHorizontal, textPositionVertical, unboundedRect, icon_out, text_out,
					iconTextGap);

			// Extend the text bounds to the left by the extra width reported for the string.
			Rectangle textBounds = text_out.getBounds();
			int stringWidth = CezanneJVMInternals.get().getStringWidth(component, fm, text);
			// Only a positive reported width extends the text bounds.
			if (stringWidth > 0) {
				textBounds.x -= stringWidth;
				textBounds.width += stringWidth;
			}

			// The union covers both parts, so the size includes the icon wherever positionParts
			// put it.
			Rectangle bounds = textBounds.union(icon_out.getBounds());
			Dimension dim = bounds.getSize();

			// The parts go back to the pools before returning; the Dimension from getSize is a
			// separate object.
			recycleIconPart(icon_out);
			recycleTextPart(text_out);

			CezanneJavaUtil.addInsets(dim, insets_out);

			return dim;
		} else {
			CezanneUtil.validateIcon(icon, context);

			Dimension dim = new Dimension();
			if (icon != null) {
				dim.width += icon.getIconWidth();
				dim.height += icon.getIconHeight();
			}
			CezanneJavaUtil.addInsets(dim, insets_out);
			return dim;
		}
	}

	public int getLineHeight(FontMetrics fm) {
		// Line height is ascent plus descent, without leading.
		return fm.getAscent() + fm.getDescent();
	}

	// ----- Paint API -----------------------------------------------------------------------------------------------

	public void paintString(CezanneContext<?> context, Graphics graphics, String text, int x, int y, int underlineCharacterIndex) {
		// Lays out from (x,y), left and top aligned in a 32767 by 32767 area, so the text is in
		// effect not clipped.
		paintText(context, graphics, text, x, y, 0x7FFF, 0x7FFF, SwingConstants.LEFT, SwingConstants.TOP, underlineCharacterIndex);
	}

	public void paintText(CezanneContext<?> context, Graphics graphics, String text, int x, int y, int width, int height, int hAlign, int vAlign, int underlineCharacterIndex) {
		text = localizeString(context, text);
		TextElement text_out = obtainTextPart();
		Font font = graphics.getFont();
		FontMetrics metrics = getFontMetrics(context.getComponent(), font);
		text_out.setFontMetrics(context, getTextRotation(font), metrics);
		text_out.setCaretPosition(underlineCharacterIndex);
		layoutIconAndText(context, text, null, hAlign, vAlign, SwingConstants.LEFT, SwingConstants.TOP, new Rectangle(x, y, width, height), obtainIconPart(), text_out, 0);
		text_out.paint(graphics);
		recycleTextPart(text_out);
	}

	protected String localizeString(CezanneContext<?> context, String text) {
		Boolean localizeText = CezannePropertiesComponent.LOCALIZE_TEXT.get(context);
		// A null property counts as false, so the text is localized only when the property is
		// explicitly true.
		if (Boolean.TRUE.equals(localizeText)) {
			text = CezanneStrings.localize(text);
		}
		return text;
	}

	public void paintCompound(CezanneContext<?> context, Graphics graphics, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, int iconTextGap,
			int underlineCharacterIndex, int viewportVisual, int lastVisualLeft) {
		// Nothing to paint.
		if (icon == null && text == null) {
			return;
		}

		JComponent component = context.getComponent();
		// The region bounds minus the adjusted insets are shifted by viewportVisual on x and
		// lastVisualLeft on y before painting.
		Rectangle bounds = context.getRegionAccessor().getBounds(context.getLookAndFeel(), component, context.getUI());

		CezanneJavaUtil.subtractInsets(bounds, context.adjustInsets(new Insets(0, 0, 0, 0)));

		bounds.x += viewportVisual;
		bounds.y += lastVisualLeft;

		paintContent(context, graphics, bounds, text, icon, hAlign, vAlign, hPos, vPos, iconTextGap, underlineCharacterIndex);
	}

	public void paintContent(CezanneContext<?> context, Graphics graphics, Rectangle bounds, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos, int iconTextGap,
			int underlineCharacterIndex) {
		IconElement icon_out = obtainIconPart();
		TextElement text_out = obtainTextPart();

		layoutLabel(context, text, icon, hAlign, vAlign, hPos, vPos, bounds, icon_out, text_out, iconTextGap);

		icon_out.paint(context, graphics);
		JComponent component = context.getComponent();
		// A View under key 3 paints into the text bounds in place of the text part, and the custom
		// text painter is then skipped.
		View v = (View) component.getClientProperty(clientPropertyKeys[3]);

		if (v != null) {
			v.paint(graphics, text_out.getBounds());
		} else {
			text_out.setCaretPosition(underlineCharacterIndex);
			text_out.paint(graphics);

			// Let a custom painter paint over the text if available.
			if (text != null && !text.isEmpty()) {
				CezannePainter painter = CezannePropertiesButton.TEXT_PAINTER.get(context);
				if (painter != null) {
					Rectangle textBounds = text_out.getBounds();
					painter.paint(context, graphics, textBounds.x, textBounds.y, textBounds.width, textBounds.height);
				}
			}
		}

		if (debugLayout) {
			// ARGB with alpha 0x80 gives a half-transparent red; drawRect covers width plus one
			// pixel, hence the minus one.
			Color debugColor = new Color(0x80FF0000, true);
			graphics.setColor(debugColor);
			Rectangle iconRect = icon_out.getBounds();
			if (!iconRect.isEmpty()) {
				graphics.drawRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1);
			}
			Rectangle clippedTextRect = text_out.getBounds();
			if (!clippedTextRect.isEmpty()) {
				graphics.drawRect(clippedTextRect.x, clippedTextRect.y, clippedTextRect.width - 1, clippedTextRect.height - 1);
			}
		}

		recycleIconPart(icon_out);
		recycleTextPart(text_out);
	}

	// - members used by RotatableTextLayout ----------------------------------------

	public int stringWidth(JComponent c, FontMetrics fm, String string) {
		return stringWidth2(c, fm, string);
	}

	/** Takes a text layout back: it is cleared for its next use. */
	public void release(RotatableTextLayout layout) {
		// The layout is not pooled; clearing it is the whole release.
		layout.clearState();
	}

	// - members used by the label and button UIs of part 004 -----------------------

	public CezanneLayoutCache obtainLayoutCache() {
		return new CezanneLayoutCache(this);
	}

	public CezanneLayoutCache acquireLayoutCache() {
		return obtainLayoutCache();
	}

	public RotatableTextLayout obtainTextLayout() {
		return new RotatableTextLayout(this);
	}

	public RotatableTextLayout acquireTextLayout() {
		return obtainTextLayout();
	}

	public void releaseLayoutCache(CezanneLayoutCache layout) {
		layout.reset();
	}

	public void releaseTextLayout(RotatableTextLayout layout) {
		layout.clearState();
	}

	/**
	 * Lays out the icon and the text of a label within the view rectangle, with the font of the context, into the
	 * given icon and text layouts.
	 */
	public void layoutCompoundLabel(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos,
			Rectangle viewRect, CezanneLayoutCache iconLayout, RotatableTextLayout textLayout, int iconTextGap) {
		JComponent component = context.getComponent();
		FontMetrics metrics = getFontMetrics(component, context.getFont());
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		String clippedText = layoutCompoundLabel(component, metrics, text, icon, hAlign, vAlign, hPos, vPos, viewRect, iconRect,
				textRect, iconTextGap);
		iconLayout.configure(context, 0.0, icon);
		iconLayout.setLocation(iconRect.x, iconRect.y);
		textLayout.attachRotated(context, 0.0, metrics);
		if (text != null) {
			textLayout.append(clippedText, text, textRect.width, textRect.height);
		}
		textLayout.setLocation(textRect.x, textRect.y);
	}

	/** Same as {@link #layoutCompoundLabel(CezanneContext, String, Icon, int, int, int, int, Rectangle, CezanneLayoutCache, RotatableTextLayout, int)}. */
	public void layoutText(CezanneContext<?> context, String text, Icon icon, int hAlign, int vAlign, int hPos, int vPos,
			Rectangle viewRect, CezanneLayoutCache iconLayout, RotatableTextLayout textLayout, int iconTextGap) {
		layoutCompoundLabel(context, text, icon, hAlign, vAlign, hPos, vPos, viewRect, iconLayout, textLayout, iconTextGap);
	}
}
