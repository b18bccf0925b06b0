/*
 * Swing button UI that paints a rounded background and the text in colors taken from an IconSpec
 * style. bind installs the UI only on AbstractButtons and logs a warning otherwise. setUI then
 * runs the installDefaults and installListeners overrides, which copy the margins, an empty
 * border, the colors and the icons from the style. update paints the rounded fill before the
 * standard button painting, and the button is made non-opaque so the corners show the parent.
 */
package de.gardarix;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import unnamed.Log;

/**
 * Renders a JButton with rounded corners and an icon.
 *  
 */
public class RoundedButtonUI extends BasicButtonUI implements ComponentBinding {
	
	protected IconSpec style = null;
	
	public RoundedButtonUI() {
		style = new IconSpec();
	}
	
	public RoundedButtonUI(IconSpec style) {
		this.style = style;
	}
	
	@Override
	public Describable getDescriptor() {
		return style;
	}

	public ComponentBinding setStyle(Describable style) {
		// The cast requires an IconSpec; any other Describable throws ClassCastException.
		this.style = (IconSpec)style;
		return this;
	}
	
	/**
	 * The property argument is ignored; only the component's type decides.
	 */
	public boolean isSupported(JComponent c, Object property) {
		return c instanceof AbstractButton;
	}
	
	@Override
	public void bind(JComponent c, Object property) {
		if (! isSupported(c, property)) {
			Log.warn(this, strings[0] + c);
			return;
		}
		((AbstractButton)c).setUI(this);
	}
	
	protected void installDefaults(AbstractButton b) {
		b.setMargin(style.getInsets());
		b.setBorder(new EmptyBorder(style.getInsets()));
		b.setRolloverEnabled(true);
		// Opacity is off so that the rounded fill in update is the only background painted;
		// paintRoundedBackground warns if the component is opaque again.
		b.setOpaque(false);
		b.setBackground(style.getBorderColor());
		b.setForeground(style.getIconColor());
		if (style.getNormalIcon() != null)
			b.setIcon(style.getNormalIcon());
		if (style.getDisabledIcon() != null) {
			b.setRolloverIcon(style.getDisabledIcon());
			b.setPressedIcon(style.getDisabledIcon());
		}
		b.setHorizontalTextPosition(SwingConstants.LEFT);
	}

	protected void installListeners(AbstractButton b) {
		// Attaches the same set of listeners that BasicButtonUI would, and skips them if no
		// listener is created.
		BasicButtonListener listener = createButtonListener(b);
		if (listener != null) {
			b.addMouseListener(listener);
			b.addMouseMotionListener(listener);
			b.addFocusListener(listener);
			b.addPropertyChangeListener(listener);
			b.addChangeListener(listener);
		}
	}
	
	/**
	 * Left empty, so none of the basic keyboard press and release bindings are installed.
	 */
	protected void installKeyboardActions(AbstractButton b) {
	}
	
	protected void paintRoundedBackground(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton)c;
		ButtonModel model = b.getModel();
		// Painting works on a copy of the Graphics so that the antialiasing hint and the color do
		// not leak into later painting; the copy is disposed at the end.
		Graphics gfx = g.create();
		if (gfx instanceof Graphics2D)
			((Graphics2D)gfx).setRenderingHint(RenderingHints.KEY_ANTIALIASING
				, RenderingHints.VALUE_ANTIALIAS_ON);
		if (c.isOpaque())
			Log.warn(this, strings[1]);
		// A selected button, or a rolled-over button being pressed, gets the active background;
		// rollover alone gets the border color; any other state gets the plain background.
		if (model.isSelected()
			|| (b.isRolloverEnabled() && model.isRollover()))
		{
			gfx.setColor(model.isSelected() || model.isPressed()
				? style.getActiveBackground()
				: style.getBorderColor());
		} else {
			gfx.setColor(style.getBackground());
		}
		// When maxWidth is unbounded, the arc width equals the height, giving pill ends; for
		// example, a 24-pixel-high button gets 24 by 24 arcs, which makes a semicircle at each
		// end.
		gfx.fillRoundRect(0, 0, c.getWidth(), c.getHeight(),
			style.getMaxWidth() == Integer.MAX_VALUE
				? c.getHeight() : style.getMaxWidth(),
			c.getHeight());
		gfx.dispose();
	}
	
	protected void paintText(Graphics g, JComponent c, Rectangle textRect
		, 	String text)
	{
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		// While rolled over, the text is drawn directly in the disabled color, with the mnemonic
		// underlined and the text shift applied; otherwise the superclass draws it in the icon
		// color.
		if (b.isRolloverEnabled() && model.isRollover()) {
			FontMetrics fm = g.getFontMetrics();
			int mnemonicIndex = b.getDisplayedMnemonicIndex();
			g.setColor(style.getDisabledColor());
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex,
				textRect.x + getTextShiftOffset(),
				textRect.y + fm.getAscent() + getTextShiftOffset());
		} else {
			g.setColor(style.getIconColor());
			super.paintText(g, c, textRect, text);
		}
	}
	
	/**
	 * Replaces the default opaque fill with the rounded background, then hands over to the normal
	 * button painting.
	 */
	public void update(Graphics g, JComponent c) {
		paintRoundedBackground(g, c);
		super.paint(g, c);
	}
	
	private static final String[] strings = {
		decode("")
		, decode("")
	};

	/** Reverses the XOR encoding of a stored string. */
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by position modulo 5, so the
		// routine undoes itself; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 91; break;
				case 2: key = 93; break;
				case 3: key = 70; break;
				default: key = 11; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
