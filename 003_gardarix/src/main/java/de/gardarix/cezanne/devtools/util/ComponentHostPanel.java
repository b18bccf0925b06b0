package de.gardarix.cezanne.devtools.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Container panel hosting a single Swing component.
 * <p>
 * In {@link #layout()} each component gets the maximum of panel size and its minimum size from
 * {@link Component#getMinimumSize()}.
 */
@CodeGroup("cezanne-devtools")
public class ComponentHostPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance.
	 * 
	 * @param component
	 *            The component to host.
	 */
	public ComponentHostPanel(final JComponent component) {
		super(new BorderLayout());
		add(component, CONSTRAINT);
	}

	/**
	 * Encoded layout constraint for the hosted component.
	 */
	private static final String CONSTRAINT = decode("");

	@Override
	public void layout() {
		Dimension me = getSize();
		Component[] cc = getComponents();
		for (Component c : cc) {
			Dimension ms = c.getMinimumSize();
			ms.width = Math.max(ms.width, me.width);
			ms.height = Math.max(ms.height, me.height);
			c.setBounds(0, 0, ms.width, ms.height);
		}
	}

	/**
	 * Restores an encoded string constant by XOR-ing each character with a rotating key.
	 */
	private static String decode(final String encoded) {
		final int[] key = { 19, 110, 65, 32, 22 };
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
