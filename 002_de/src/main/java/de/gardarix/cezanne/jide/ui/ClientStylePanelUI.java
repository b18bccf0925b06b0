/*
 * Styles a client panel and describes it to the Cezanne framework under a fixed style key. On the
 * first property change with one watched name, it saves the panel's background and border, clears
 * both, drops any custom style and updates the style. Later background or border changes to values
 * that are not UIResources discard the saved value. As a result, uninstallUI restores only values
 * the application has not replaced. Two static counters track property changes and uninstalls,
 * each advancing only while the other is nonzero.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.ComponentDescriptor;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Panel UI for a client panel.
 * 
 * When a style is bound to the panel, the panel's own background and border are
 * saved and cleared. They are restored when the UI is uninstalled, unless the
 * application has set other values in the meantime.
 * 
 */
@CodeGroup("cezanne-jide-dashboard")
public class ClientStylePanelUI extends CezannePanelUI implements ComponentDescriptor<JPanel> {

    /**
     * Guards the save-and-clear step, so a later matching event cannot overwrite the saved values
     * with the cleared ones.
     */
    protected boolean stylesApplied;

    /**
     * Null when there is nothing to restore, either because no style was applied or because the
     * application set its own value.
     */
    protected Color savedBackground;
    protected Border savedBorder;
    
    public static int propertyChangeCount;
    public static int uninstallCount;

    private static final String[] STRINGS;

    static {
        // String constants are stored XOR-masked and decoded on class initialization.
        String[] masked = {"", "", "", ""};
        STRINGS = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public ClientStylePanelUI() {
		super();
		
	}

	@Override
	public String getStyleKey() {
		return STRINGS[3];
	}

	@Override
    @SuppressWarnings({"NestedAssignment", "AssignmentToMethodParameter"})
    public void propertyChange(PropertyChangeEvent event) {
		// Read on entry, so the counter check at the end uses the value from before this call.
		int uninstalls = uninstallCount;
    	JPanel panel = getJComponent();
    	if (!stylesApplied && CezanneStrings.isEqual(event.getPropertyName(), STRINGS[2])) {
        	savedBackground = panel.getBackground();
    		panel.setBackground(null);
    		savedBorder = panel.getBorder();
    		panel.setBorder(null); 
    		// The custom style is removed and the style updated only after both panel values are
    		// saved and cleared.
    		context.setCustomStyle(null);
    		updateStyle();
    		stylesApplied = true;
    	}
    	if (CezanneStrings.isEqual(event.getPropertyName(), STRINGS[0])) {
    		// A background that is not a UIResource was set from outside the look and feel;
    		// forgetting the saved one keeps uninstallUI from overwriting it.
    		if (!(panel.getBackground() instanceof UIResource)) {
    			savedBackground = null;
    		}
    	}
    	if (CezanneStrings.isEqual(event.getPropertyName(), STRINGS[1])) {
    		// Same rule as for the background: a border that is not a UIResource keeps uninstallUI
    		// from restoring the saved one.
    		if (!(panel.getBorder() instanceof UIResource)) {
    			savedBorder = null;
    		}
    	}
    	if (uninstalls != 0) {
    		int changes = propertyChangeCount;
    		propertyChangeCount = ++changes;
    	}
    }
    
    @Override
    public Rectangle getSizeBounds() {
    	// The origin is always 0,0 and only the panel's current size is used; for example, 200 by
    	// 80 gives Rectangle(0, 0, 200, 80).
    	return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
    }

    @Override
    public String getClientPropertiesTag() {
    	return CezanneUtil.getClientPropertiesTag(getJComponent());
    }
    
    @Override
    public void uninstallUI(JComponent component) {
		int uninstalls = uninstallCount;
        JPanel p = getJComponent();
        // Both restores happen before super.uninstallUI, while this UI is still installed on the
        // panel.
        if (savedBackground != null) {
        	p.setBackground(savedBackground);
        }
        if (savedBorder != null) {
        	p.setBorder(savedBorder);
        }
    	super.uninstallUI(component);
    	if (propertyChangeCount != 0) {
    		uninstallCount = ++uninstalls;
    	}
    }
    
}
