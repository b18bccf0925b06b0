/*
 * Defines a shared look for Swing components: a default font, a palette of UIResource colours,
 * state-dependent frame painting, and helpers that install theme values without overriding values
 * an application set itself. All members are static. paintFrame picks colours from the component
 * state, delegates to drawShape and fillShape, and restores the caller's Graphics colour
 * afterwards. applyDefaults and applyBorder replace a property only when it is null or still a
 * UIResource, so a later theme can swap it again while explicit settings survive.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

@CodeGroup("cezanne-demo")
public class CezanneUiTheme {

	/**
	 * Family name for the default font below, resolved once at class load.
	 */
	private static final String fontFamily = unmask("");

	/**
	 * Wrapped as FontUIResource, like the colours as ColorUIResource, so applyDefaults recognises
	 * them as theme values and may replace them later.
	 */
	public static final Font defaultFont = new FontUIResource(
			fontFamily, Font.PLAIN, 13);

	public static final Color darkColor = new ColorUIResource(0x606060);

	public static final Color whiteColor = new ColorUIResource(0xffffff);

	public static final Color paleColor = new ColorUIResource(0xf0f0f0);

	public static final Color faintColor = new ColorUIResource(0xe0e0e0);

	public static final Color midColor = new ColorUIResource(0xc0c0c0);

	public static final Color panelColor = new ColorUIResource(0xe0e0f0);

	public static final Color borderColor = new ColorUIResource(0xc0c0c0);

	public static final Color shadowColor = new ColorUIResource(0x404040);

	public static final Color focusColor = new ColorUIResource(0x6060ff);

	public static final Color inactiveColor = new ColorUIResource(0xa0a0a0);

	public static final Color selectedColor = new ColorUIResource(0x8080ff);

	public static final Color pressedColor = new ColorUIResource(0x6060ff);

	/**
	 * Aliases share the same instances, so brightColor == whiteColor holds by reference.
	 */
	public static final Color brightColor = whiteColor;

	public static final Color inverseColor = darkColor;

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void paintFrame(Graphics g, Rectangle r, boolean isSquare,
			boolean boxStyle, boolean isEditing, boolean isFocusOwner,
			boolean isPressed, boolean parentIsOpaque) {
		Color oldColor = g.getColor();

		// The background is filled only when parentIsOpaque, and before any outline so the outline
		// stays visible on top.
		if (parentIsOpaque) {
			fillShape(g, r.x, r.y, r.width, r.height, isSquare, panelColor);
		}

		if (!boxStyle) {
			drawShape(g, r.x, r.y, r.width, r.height, isSquare, borderColor);
		} else {
			// Precedence is pressed, then editing with focus, focus alone, editing alone, else
			// inactive; for example isEditing true with isFocusOwner and isPressed false gives
			// focusColor. Pressed draws an inner ring offset by one pixel in midColor plus an
			// outer ring in shadowColor.
			if (isPressed) {
				drawShape(g, r.x + 1, r.y + 1, r.width - 1, r.height - 1,
						isSquare, midColor);
				drawShape(g, r.x, r.y, r.width, r.height, isSquare, shadowColor);
			} else if (isEditing && isFocusOwner) {
				drawShape(g, r.x, r.y, r.width, r.height, isSquare, pressedColor);
			} else if (isFocusOwner) {
				drawShape(g, r.x, r.y, r.width, r.height, isSquare, selectedColor);
			} else if (isEditing) {
				drawShape(g, r.x, r.y, r.width, r.height, isSquare, focusColor);
			} else {
				drawShape(g, r.x, r.y, r.width, r.height, isSquare,
						inactiveColor);
			}
		}

		// Restores the colour so later painting with the same Graphics is unaffected.
		g.setColor(oldColor);
	}

	/**
	 * With isSquare an oval spanning the full width and height is drawn. Otherwise drawRect gets
	 * width - 1, so the outline covers exactly width pixels: x 0 and width 10 give columns 0 to 9.
	 */
	protected static void drawShape(Graphics g, int x, int y, int width,
			int height, boolean isSquare, Color color) {
		g.setColor(color);
		if (isSquare) {
			g.drawOval(x, y, width, height);
		} else {
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	/**
	 * fillRect also gets width - 1, but it covers only that many pixels, so for x 0 and width 10
	 * it fills columns 0 to 8, one short of the outline's right and bottom edges.
	 */
	protected static void fillShape(Graphics g, int x, int y, int width,
			int height, boolean isSquare, Color color) {
		g.setColor(color);
		if (isSquare) {
			g.fillOval(x, y, width, height);
		} else {
			g.fillRect(x, y, width - 1, height - 1);
		}
	}

	/**
	 * Background, foreground and font are each checked and replaced independently of the others.
	 */
	public static void applyDefaults(JComponent target, Color background,
			Color foreground, Font font) {
		Color bgColor = target.getBackground();
		if (bgColor == null || bgColor instanceof javax.swing.plaf.UIResource) {
			target.setBackground(background);
		}

		Color fgColor = target.getForeground();
		if (fgColor == null || fgColor instanceof javax.swing.plaf.UIResource) {
			target.setForeground(foreground);
		}

		Font labelFont = target.getFont();
		if (labelFont == null || labelFont instanceof javax.swing.plaf.UIResource) {
			target.setFont(font);
		}
	}

	/**
	 * Same replacement rule as applyDefaults, applied to the border.
	 */
	public static void applyBorder(JComponent target, Border border) {
		Border oldBorder = target.getBorder();
		if (oldBorder == null || oldBorder instanceof javax.swing.plaf.UIResource) {
			target.setBorder(border);
		}
	}

}
