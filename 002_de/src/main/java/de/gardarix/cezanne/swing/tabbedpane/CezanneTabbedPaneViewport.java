package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.ui.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

/**
 * This class implements a custom {@link JViewport} for the tabs in a TabbedPane.
 * It sets the scroll mode to SIMPLE_SCROLL_MODE and is never opaque.
 */
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneViewport extends JViewport implements UIResource {

	private static final long serialVersionUID = 1L;

	protected CezanneTabbedPaneUI ui;

	private static final String viewportName = decode("");

	/**
	 * Creates a new instance of CezanneTabbedPaneViewport.
	 *
	 */
	public CezanneTabbedPaneViewport(CezanneTabbedPaneUI ui) {
		this.ui = ui;
		setName(viewportName);
		setScrollMode(SIMPLE_SCROLL_MODE);
		setOpaque(false);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#isOpaque()
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.Container#validateTree()
	 */
	@Override
	protected void validateTree() {
		super.validateTree();
		
		if (this.ui != null) {
			this.ui.viewportValidated();
		}
	}

	// xor-decodes a constant string with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
