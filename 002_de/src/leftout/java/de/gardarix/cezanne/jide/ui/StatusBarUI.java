/*
 * Styles a status bar panel under the JIDE status bar region and invalidates its context once, on
 * the first property change with a watched name. The superclass handles every event first. Only
 * the first matching event triggers invalidation, and later events just pass through.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.jide.JideRegionId;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideStatusBar;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Delegate that paints a generic status bar with a Cezanne style.
 * 
 */
@CodeGroup("cezanne-jide-components")
public class StatusBarUI extends CezannePanelUI implements CezannePropertiesJideStatusBar {

	/**
	 * Becomes true after the first watched property change and stays true for the life of this UI
	 * instance.
	 */
	protected boolean initialized;

	private static final String WATCHED_PROPERTY;

	static {
		// The string constant is stored XOR-masked and decoded on class initialization.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		WATCHED_PROPERTY = new String(chars).intern();
	}
	
    public StatusBarUI() {
		super();
	}
    
	@Override
	public void installContext(JPanel p) {
        // Builds the context for the status bar region in place of the inherited one;
        // super.installContext is not called.
        context = CezanneUtil.createContext(this, p, JideRegionId.STATUS_BAR);
    }


	@Override
	@SuppressWarnings("AssignmentToMethodParameter")
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Runs after super.propertyChange, so the superclass has already seen the event when the
        // context is invalidated.
        if (!initialized && CezanneStrings.isEqual(event.getPropertyName(), WATCHED_PROPERTY)) {
            getContext().invalidate();
            initialized = true;
        }
    }
	
}
