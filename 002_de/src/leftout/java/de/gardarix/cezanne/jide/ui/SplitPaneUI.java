/*
 * Styles a JIDE split pane through the Cezanne panel UI and reports a region direction that
 * follows the split orientation. A horizontal split gives HORIZONTAL and any other orientation
 * gives VERTICAL. That mapping is the reverse of the one SplitPaneDividerUI reports for its
 * divider.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JSplitPane;

/**
 * Panel UI for a JIDE split pane.
 * 
 * 
 */
@CodeGroup("cezanne-jide-common")
public class SplitPaneUI extends CezannePanelUI implements CezannePropertiesSplitPane {

	private static final String CUSTOM_STYLE_BINDING;

	static {
		// The string constant is stored XOR-masked and decoded on class initialization.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		CUSTOM_STYLE_BINDING = new String(chars).intern();
	}

	public SplitPaneUI() {
		super();
		
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return CUSTOM_STYLE_BINDING;
	}

	@Override
	public JideSplitPane getJComponent() {
		// The cast requires the installed component to be a JideSplitPane, or ClassCastException
		// is thrown.
		return (JideSplitPane)super.getJComponent();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
        // Unlike the divider UI, this has no null case, since the split pane itself is the
        // component.
        return getJComponent().getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}
	
}
