/*
 * Paints the divider of a JIDE split pane from a Cezanne style and pushes style values into the
 * split pane that owns it. Its context is created inactive. Installing a style copies the divider
 * size and gripper visibility into the owning JideSplitPane when there is one. Both Swing paint
 * entry points go through paintLayers: update paints background, content and foreground, while
 * paint skips the background step. The foreground layer is drawn only while the gripper is shown
 * or no split pane is present.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Panel UI that paints the separator of a JIDE split pane.
 * 
 * 
 */
@CodeGroup("cezanne-jide-common")
public class SplitPaneDividerUI extends CezannePanelUI implements CezannePropertiesSplitPaneDivider {

	private static final String CUSTOM_STYLE_BINDING;

	static {
		// The string constant is stored XOR-masked and decoded on class initialization.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 61;
					break;
				default:
					mask = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		CUSTOM_STYLE_BINDING = new String(chars).intern();
	}

	public SplitPaneDividerUI() {
		super();
		
	}
	
	@Override
	public void installContext(JPanel p) {
        super.installContext(p);
    	// The context is turned inactive only after the superclass has created it.
    	context.setActive(false);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return CUSTOM_STYLE_BINDING;
	}

	@Override
	public JideSplitPaneDivider getJComponent() {
		return (JideSplitPaneDivider)super.getJComponent();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
        JideSplitPane s = getJComponent().getJideSplitPane();
        // The divider runs across the split direction: a horizontal split gives VERTICAL, a
        // vertical split gives HORIZONTAL, and a divider without a split pane gives null.
        return (s == null) ? null : (s.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
	}
	
	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean force) {
		super.installStyle(context, force);
        JideSplitPane s = getJComponent().getJideSplitPane();
        // A divider not yet added to a split pane gets no size or gripper values.
        if (s != null) {
	        s.setDividerSize(DIVIDER_SIZE.get(getContext()));
	        s.setShowGripper(SHOW_GRIPPER.get(getContext()));
        }
		
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		// No background is filled on this path; only update fills it.
		paintLayers(g, false);
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		paintLayers(g, true);
	}
	
	public void paintLayers(Graphics g, boolean transparent) {
	    // Bounds come from the region accessor of the refreshed context, so every layer is painted
	    // into the same rectangle.
	    CezanneContext context = getContext().refresh();
	    Rectangle b = context.getRegionAccessor().getBounds(context.getLookAndFeel(), context.getComponent(), this);
	    if (transparent) {
			context.fillBackground(g, b.x, b.y, b.width, b.height);
	    	context.paintLayer(PaintLayer.BACKGROUND, g, b.x, b.y, b.width, b.height);
	    }
	    // Calls the inherited paint overload that takes the context, not the Graphics and
	    // component overload above.
	    paint(context, g);
        JideSplitPane s = getJComponent().getJideSplitPane();
        // With no split pane there is no gripper setting to read, so the foreground is painted by
        // default.
        final boolean paintForeground = (s == null || s.isShowGripper());
	    if (paintForeground) {
	    	context.paintLayer(PaintLayer.FOREGROUND, g, b.x, b.y, b.width, b.height);
	    }
	}
	
}
