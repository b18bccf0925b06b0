package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Measures and draws text the way Swing does for a component (with the component's text antialiasing).
 * Contexts may provide their own helper; {@link #DEFAULT} is used where no context is available.
 */
@CodeGroup("cezanne-core")
public class TextRenderHelper {

	/**
	 * The helper holds no state, so one shared instance serves every caller.
	 */
	public static final TextRenderHelper DEFAULT = new TextRenderHelper();

	public FontMetrics getFontMetrics(JComponent c, Font font) {
		return c.getFontMetrics(font);
	}

	public int stringWidth(JComponent c, FontMetrics fm, String text) {
		// The width is rounded from Swing's fractional measurement. Null text measures 0.
		return text == null ? 0 : Math.round(BasicGraphicsUtils.getStringWidth(c, fm, text));
	}

	public int getFontHeight(FontMetrics fm) {
		return fm.getHeight();
	}

	/**
	 * Draws the text with its top at y in the graphics' font and colour, underlining the character at the
	 * mnemonic index (-1 for none).
	 */
	public void drawString(CezanneContext<?> context, Graphics g, String text, int x, int y, int mnemonicIndex) {
		if (text == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		JComponent c = context == null ? null : context.getComponent();
		if (c != null && g instanceof Graphics2D) {
			// y is the top of the text; adding the ascent gives the baseline. The component
			// supplies Swing's antialiasing hints. Without a component or a Graphics2D, the text
			// is drawn plainly and the mnemonic is not underlined.
			BasicGraphicsUtils.drawStringUnderlineCharAt(c, (Graphics2D) g, text, mnemonicIndex, x, y + fm.getAscent());
		} else {
			g.drawString(text, x, y + fm.getAscent());
		}
	}

	/**
	 * Same as {@link #stringWidth(JComponent, FontMetrics, String)}.
	 */
	public int measureText(JComponent c, FontMetrics fm, String text) {
		return stringWidth(c, fm, text);
	}

	/**
	 * Same as {@link #drawString(CezanneContext, Graphics, String, int, int, int)}.
	 */
	public void paintText(CezanneContext<?> context, Graphics g, String text, int x, int y, int mnemonicIndex) {
		drawString(context, g, text, x, y, mnemonicIndex);
	}
}
