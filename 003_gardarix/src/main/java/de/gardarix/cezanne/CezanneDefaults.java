/*
 * Holds the shared font and colors of the look and feel, plus the helpers its UI delegates use to
 * paint borders and install defaults. The static initializer builds every constant as a
 * UIResource, so installDefaults and installBorder, which only overwrite null or UIResource
 * values, can replace them later while keeping values an application set itself. paintBorder picks
 * one outline color from the component state and draws it through drawBorderShape. One stateless
 * mouse listener, exposed under three names, forwards enter and exit events to UI delegates that
 * implement RolloverAware.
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
import javax.swing.plaf.UIResource;

@CodeGroup
( "cezanne-demo")
public class CezanneDefaults {

	// Attributes ====================

	public final static Font defaultFont;

	public final static Color shadowColor;

	public final static Color whiteColor;

	public final static Color lightGrayColor;

	public final static Color grayColor;

	public final static Color darkGrayColor;

	public final static Color highlightColor;

	public final static Color shadowEdgeColor;

	public final static Color darkShadowColor;

	public final static Color selectionColor;

	public final static Color disabledColor;

	public final static Color accentColor;

	public final static Color focusColor;

	// Static initializers run in textual order, so this is set before the static block below uses
	// it to build defaultFont.
	private final static String fontName = decode( "");


	// Implementation of CezanneDefaults ========================

	public static void paintBorder( Graphics graphics, Rectangle bounds, boolean round, boolean enabled, boolean selected, boolean hover, boolean press, boolean inner) {
		// Saved so the caller's Graphics color is unchanged after the draw calls below, since each
		// of them sets its own color.
		Color back = graphics.getColor();
		if ( inner) {
			fillBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, highlightColor);
		}
		// Only one branch draws. Disabled wins over pressed, pressed wins over hover and
		// selection, and selected-plus-hover wins over either state alone.
		if ( ! enabled) {
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, shadowEdgeColor);
		} else if ( press) {
			// For square bounds (0,0,20,10), this outline covers pixels 1..19 by 1..9 and the next
			// one covers 0..19 by 0..9. Only the inner top and left edges stay dark gray, because
			// the outer outline is drawn second.
			drawBorderShape( graphics, bounds.x + 1, bounds.y + 1, bounds.width - 1, bounds.height - 1, round, CezanneDefaults.darkGrayColor);
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, CezanneDefaults.darkShadowColor);
		} else if ( selected && hover) {
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, focusColor);
		} else if ( hover) {
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, accentColor);
		} else if ( selected) {
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, selectionColor);
		} else{
			drawBorderShape( graphics, bounds.x, bounds.y, bounds.width, bounds.height, round, disabledColor);
		}
		graphics.setColor( back);
	}


	protected static void drawBorderShape( Graphics graphics, int x, int y, int width, int height, boolean round, Color color) {
		graphics.setColor( color);
		if ( round) {
			graphics.drawOval( x, y, width, height);
		} else {
			// drawRect spans width+1 pixels, so passing width-1 keeps the outline inside the
			// bounds: width 20 at x 0 ends at pixel 19.
			graphics.drawRect( x, y, width - 1, height - 1);
		}
	}

	protected static void fillBorderShape( Graphics graphics, int x, int y, int width, int height, boolean round, Color color) {
		graphics.setColor( color);
		if ( round) {
			graphics.fillOval( x, y, width, height);
		} else {
			// fillRect spans exactly width pixels, so this fill stops one pixel short of the right
			// and bottom edges, where the rectangle outline lies.
			graphics.fillRect( x, y, width - 1, height - 1);
		}
	}


	public static void installDefaults( JComponent component, Color back, Color fore, Font font) {
		Color color = component.getBackground();
		// Null or a UIResource means the value did not come from application code, so it may be
		// replaced; an explicitly set value is left alone.
		if ( color == null || color instanceof UIResource) {
			component.setBackground( back);
		}
		color = component.getForeground();
		if ( color == null || color instanceof UIResource) {
			component.setForeground( fore);
		}
		Font ofont = component.getFont();
		if ( ofont == null || ofont instanceof UIResource) {
			component.setFont( font);
		}
	}

	public static void installBorder( JComponent field, Border fieldBorder) {
		Border border = field.getBorder();
		if ( border == null || border instanceof UIResource) {
			field.setBorder( fieldBorder);
		}
	}


	// Initialization ========================

	/**
	 * Decodes a string by xor-ing each character with a repeating five-value key.
	 */
	private static String decode( String encoded) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			int key;
			switch ( i % 5) {
				case 0: key = 1; break;
				case 1: key = 10; break;
				case 2: key = 74; break;
				case 3: key = 58; break;
				default: key = 34; break;
			}
			chars[i] = ( char) ( chars[i] ^ key);
		}
		return new String( chars).intern();
	}

	static {
		// Each value is a UIResource, so the install methods treat it as replaceable.
		defaultFont = new FontUIResource( fontName, Font.PLAIN, 13);
		shadowColor = new ColorUIResource( 0x606060);
		whiteColor = new ColorUIResource( 0xffffff);
		lightGrayColor = new ColorUIResource( 0xf0f0f0);
		grayColor = new ColorUIResource( 0xe0e0e0);
		darkGrayColor = new ColorUIResource( 0xc0c0c0);
		highlightColor = new ColorUIResource( 0xe0e0f0);
		shadowEdgeColor = new ColorUIResource( 0xc0c0c0);
		darkShadowColor = new ColorUIResource( 0x404040);
		selectionColor = new ColorUIResource( 0x6060ff);
		disabledColor = new ColorUIResource( 0xa0a0a0);
		accentColor = new ColorUIResource( 0x8080ff);
		focusColor = new ColorUIResource( 0x6060ff);
	}


	// - members used by the UI delegates of part 004 ------------------------------

	/** Sets the rollover state of the UI of a component ({@link RolloverAware}) while the mouse is over it. */
	public static final java.awt.event.MouseListener ROLLOVER_MOUSE_LISTENER = new RolloverMouseListener();

	/** Same as {@link #ROLLOVER_MOUSE_LISTENER}. */
	public static final java.awt.event.MouseListener ROLLOVER_LISTENER = ROLLOVER_MOUSE_LISTENER;

	/** Same as {@link #ROLLOVER_MOUSE_LISTENER}. */
	public static final java.awt.event.MouseListener MOUSE_LISTENER = ROLLOVER_MOUSE_LISTENER;

	// Keeps no state, so the single instance behind all three constants can serve every component.
	// Because the constants are one object, adding it under one name and removing it under another
	// both work.
	protected static class RolloverMouseListener extends java.awt.event.MouseAdapter {

		@Override
		public void mouseEntered(java.awt.event.MouseEvent e) {
			setRollover(e, true);
		}

		@Override
		public void mouseExited(java.awt.event.MouseEvent e) {
			setRollover(e, false);
		}

		protected void setRollover(java.awt.event.MouseEvent e, boolean rollover) {
			// Events from components that are not JComponents, or whose UI is not RolloverAware,
			// are ignored.
			if (e.getComponent() instanceof JComponent) {
				Object ui = de.gardarix.cezanne.util.CezanneUtil.getComponentUI((JComponent) e.getComponent());
				if (ui instanceof RolloverAware) {
					((RolloverAware) ui).setRollover(rollover);
				}
			}
		}
	}
}
