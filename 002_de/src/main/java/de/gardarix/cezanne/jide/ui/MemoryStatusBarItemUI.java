/*
 * Styles a JIDE memory status bar item and copies style values into it. The first property change
 * with a watched name invalidates the context, applies the style and marks the UI initialized.
 * From then on, every style installation applies the style again. applyStyle reads the GC icon,
 * fill color and background from the refreshed context. It sets only the values that are non-null,
 * and only when the panel is a MemoryStatusBarItem.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.status.MemoryStatusBarItem;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.jide.JideRegionId;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideStatusBarItem;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * Delegate that paints a memory status bar item with a Cezanne style.
 * 
 */
@CodeGroup("cezanne-jide-components")
public class MemoryStatusBarItemUI extends CezannePanelUI implements CezannePropertiesJideStatusBarItem {

	/**
	 * False until the first watched property change, which keeps installStyle from pushing values
	 * into the item before that event.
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
					mask = 46;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 15;
					break;
				default:
					mask = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		WATCHED_PROPERTY = new String(chars).intern();
	}
	
    public MemoryStatusBarItemUI() {
		super();
	}
    
	@Override
	public void installContext(JPanel p) {
        context = CezanneUtil.createContext(this, p, JideRegionId.MEMORY_STATUS_BAR_ITEM);
    }

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean force) {
		super.installStyle(context, force);
		// Before initialization, nothing is copied here; the watched property change applies the
		// style later.
		if (initialized) {
			applyStyle();
		}
	}

	@Override
	@SuppressWarnings("AssignmentToMethodParameter")
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (!initialized && CezanneStrings.isEqual(event.getPropertyName(), WATCHED_PROPERTY)) {
            // The context is invalidated before applyStyle refreshes it, so the copied values come
            // from freshly read style data.
            getContext().invalidate();
            applyStyle();
            initialized = true;
        }
    }
    
    protected void applyStyle() {
        CezanneContext<JPanel> context = getContext().refresh();
        JPanel p = getJComponent();
        // Any other panel type is left unchanged.
        if (CezanneCoreJideUtil.isMemoryStatusBarItem(p)) {
	        MemoryStatusBarItem item = (MemoryStatusBarItem)p;
	        Icon icon = GC_ICON.get(context);
	    	// A null style value keeps whatever the item already has.
	    	if (icon != null) {
	    		item.setGcIcon(icon);
	    	}
	        Color fillColor = FILL_COLOR.getColor(context);
	    	if (fillColor != null) {
	    		item.setFillColor(fillColor);
	    	}
	        Color background = BACKGROUND_COLOR.getColor(context);
	    	if (background != null) {
	    		if (background instanceof UIResource) {
	    			// Copying the ARGB value into a plain Color drops the UIResource marker, so
	    			// Swing look-and-feel code that replaces UIResource values leaves this
	    			// background in place.
	    			background = new Color(background.getRGB(), true);
	    		}
	    		item.setBackground(background);
	    	}
        }
    }
	

}
