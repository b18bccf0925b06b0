/*
 * Toolbar that checks the current look and feel on every setLayout call. If the look and feel's
 * name contains a fixed keyword, a ToolBarLayout for the toolbar's orientation replaces the
 * requested manager. Otherwise the requested manager is installed as given.
 */
package de.gardarix.iconbook.view;

import java.awt.LayoutManager;

import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A toolbar that uses its own layout under a particular look and feel.
 */
class LookAndFeelToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;

	private static final String lookAndFeelKeyword = decode(""); 

	// Decodes the string constants of this class.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public LookAndFeelToolBar(final int orient) {
		super(orient);
	}

	public void setLayout(final LayoutManager mgr) {
		// The name is read at call time, so a layout already set stays until setLayout is called
		// again under another look and feel.
		if (UIManager.getLookAndFeel().getName().indexOf(lookAndFeelKeyword) > -1) {
			super.setLayout(new ToolBarLayout(this, getOrientation()));
			if (!AbstractIconBookPanel.debugMode)
				return;
		}
		super.setLayout(mgr);
	}
	
}
