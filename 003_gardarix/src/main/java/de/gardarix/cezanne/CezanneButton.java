/*
 * A JButton that always uses one shared CezanneButtonUI2 delegate. That delegate installs colours,
 * font, margin and border through CezanneDefaults and paints a CezanneDefaults border from the
 * button model's state before the basic button painting draws the text and icon.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicButtonUI;

@CodeGroup("cezanne-demo")
public class CezanneButton extends JButton {

	private static final long serialVersionUID = 1L;

	public CezanneButton() {
	}

	public CezanneButton(Action a) {
		super(a);
	}

	public CezanneButton(String text) {
		super(text);
	}

	@Override
	public void updateUI() {
		// createUI ignores its argument and returns INSTANCE, so every button shares one delegate,
		// which therefore must not keep per-button state.
		setUI(CezanneButtonUI2.createUI(this));
	}

	public static class CezanneButtonUI2 extends BasicButtonUI {

		protected static final CezanneButtonUI2 INSTANCE = new CezanneButtonUI2();

		public static CezanneButtonUI2 createUI(JComponent c) {
			return INSTANCE;
		}

		@Override
		protected void installDefaults(AbstractButton b) {
			CezanneDefaults.installDefaults(b, CezanneDefaults.whiteColor,
					CezanneDefaults.shadowColor, CezanneDefaults.defaultFont);
			// LookAndFeel.installProperty leaves a property alone if the client set it explicitly,
			// so these defaults do not override application choices.
			LookAndFeel.installProperty(b, messages[1], false);
			LookAndFeel.installProperty(b, messages[0], true);
			// With a shift of zero, the text and icon stay in place while the button is pressed.
			defaultTextShiftOffset = 0;

			// The margin is zeroed, so the padding comes only from the 1/5/1/5 empty border
			// installed next.
			b.setMargin(new InsetsUIResource(0, 0, 0, 0));

			CezanneDefaults.installBorder(b,
					new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 5));
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			AbstractButton button = (AbstractButton) c;
			ButtonModel model = button.getModel();

			// The border is painted first so that super.paint draws the text and icon on top of
			// it.
			CezanneDefaults.paintBorder(g, new Rectangle(c.getSize()), false,
					model.isEnabled(), model.isRollover(), button.hasFocus(),
					model.isPressed(), model.isSelected());

			super.paint(g, c);
		}

		// Strings are stored XOR-obfuscated and decoded on class load.
		private static String decode(String s) {
			// Each character is XORed with one of five fixed values chosen by its index modulo 5,
			// and the result is interned.
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 62;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		private static final String[] messages = { decode(""), decode("") };
	}

}
