package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Panel;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Factory for creating <tt>Popup</tt>s whose contents are non-opaque. Such
 * popups are created specially, see {@link #createPopup(Component, Component, int, int)}.
 * 
 */
public class TranslucentPopupFactory extends PopupFactory {

	/**
	 * Overrides, such that non-opaque contents are handled by
	 * {@link #createPopup(Component, Component, int, int)}.
	 * 
	 * @see javax.swing.PopupFactory#getPopup(Component, Component, int, int)
	 */
	@Override
	public Popup getPopup(Component owner, Component contents, int x, int y)
			throws IllegalArgumentException {
		Popup popup = null;
		if (isTranslucent(contents)) {
			return createPopup(owner, contents, x, y);
		} else {
			popup = super.getPopup(owner, contents, x, y);
		}
		return popup;
	}

	/**
	 * Checks, whether <tt>component</tt> is a
	 * <tt>javax.swing.JComponent</tt> that is
	 * non-opaque. If so, method returns <tt>
	 * true</tt>, otherwise it returns <tt>
	 * false</tt>.
	 * 
	 * @param component
	 *            Component to check for opaqueness.
	 * @return <tt>true</tt>, if component is non-opaque <tt>
	 *         javax.swing.JComponent</tt>.
	 */
	protected boolean isTranslucent(Component component) {
		return (!(component instanceof JComponent)) ? false
				: !((JComponent) component).isOpaque();
	}

	/**
	 * Creates a <tt>javax.swing.Popup</tt> containing <tt>contents</tt> by
	 * calling {@link javax.swing.PopupFactory#getPopup(Component, Component, int, int)}.
	 * If <tt>contents</tt> is inside a heavyweight wrapper (see
	 * {@link #isInHeavyweightWrapper(Component)}), this popup is hidden and a
	 * second one without owner is created instead.
	 * 
	 * @param owner
	 *            Owner.
	 * @param contents
	 *            Contents.
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinate.
	 * @return <tt>Popup</tt> created for <tt>contents</tt>.
	 * @throws IllegalArgumentException
	 *             If <tt>contents</tt> is <tt>
	 *             null</tt>.
	 */
	protected Popup createPopup(Component owner, Component contents, int x, int y)
			throws IllegalArgumentException {
		Popup popup = super.getPopup(owner, contents, x, y);
		if (isInHeavyweightWrapper(contents)) {
			popup.hide();
			popup = super.getPopup(null, contents, x, y);
		}
		return popup;
	}

	/**
	 * Checks, whether the parents of <tt>component</tt> are, from the inside
	 * out, a named <tt>JPanel</tt>, a named <tt>JLayeredPane</tt>, a
	 * <tt>JRootPane</tt> and an AWT <tt>Panel</tt>.
	 * 
	 * @param component
	 *            Component to check, whether it is in rendering wrapper.
	 * @return <tt>true</tt>, if <tt>component</tt> is inside heavyweight
	 *         rendering wrapper, <tt>false</tt> otherwise.
	 */
	protected boolean isInHeavyweightWrapper(Component component) {
		boolean v = AbstractComponentRenderer.enabled;
		Component c = component.getParent();

		boolean b = (c instanceof JPanel && c.getName() != null
				&& c.getName().endsWith(strings[0]));
		if (b) {
			c = c.getParent();
		}

		b = (b && c instanceof JLayeredPane && c.getName() != null
				&& c.getName().endsWith(strings[1]));
		if (b) {
			c = c.getParent();
			if (v) {
				b = !b;
			}
		}

		b = (b && c instanceof JRootPane);
		if (b) {
			c = c.getParent();
			if (v) {
				b = !b;
			}
		}

		b = (b && c instanceof Panel);

		return b;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	/**
	 * XOR-decodes a string constant with a five character key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
