/*
 * Paints a scroll pane from a Cezanne style and hands the work to an attached UI when one is
 * present. A property change with the watched name installs a ScrollPaneAttachedUI if the pane is
 * a JIDE scroll pane, and sets no attached UI otherwise. installStyle passes style installation on
 * to the attached UI. update and paint hand painting to the attached UI's refreshed context
 * instead of running the inherited code.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.ui.CezanneScrollPaneUI;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Delegate that paints a JIDE scroll pane to support Cezanne styles.
 *  
 */
@CodeGroup("cezanne-jide-common")
public class ScrollPaneUI extends CezanneScrollPaneUI {

	private static final String WATCHED_PROPERTY;

	static {
		// The string constant is stored XOR-masked and decoded on class initialization.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		WATCHED_PROPERTY = new String(chars).intern();
	}

	public ScrollPaneUI() {
		super();
	}

	@Override
    @SuppressWarnings({"AssignmentToMethodParameter", "NestedAssignment"})
    public void propertyChange(PropertyChangeEvent event) {
		if (CezanneStrings.isEqual(event.getPropertyName(), WATCHED_PROPERTY)) {
			JScrollPane c = getJComponent();
	        ScrollPaneAttachedUI attachedUI;
	        // Other panes get null, so a later matching event can replace an earlier attached UI
	        // with none.
	        if (CezanneCoreJideUtil.isJideScrollPane(c)) {
	        	attachedUI = new ScrollPaneAttachedUI(c);
	        } else {
	        	attachedUI = null;
	        }
	        CezanneUtil.setAttachedUI(c, attachedUI);
		}
		// The attached UI is set before the superclass handles the same event.
		super.propertyChange(event);
	}
	
	/**
	 * Also installs the style of the attached UI of the component, if there is one.
	 *  
	 */
	@Override
	public void installStyle(CezanneContext<JScrollPane> context, boolean force) {
		super.installStyle(context, force);
		CezanneAttachedUI attached = CezanneUtil.getAttachedUI(getJComponent());
        if (attached != null) {
        	// The same force flag is passed on, so a forced install also forces the attached UI.
        	attached.installStyle(attached.getContext(), force);
        }
	}

	@Override
	public void update(Graphics g, JComponent scroller) {
        CezanneAttachedUI ui = CezanneUtil.getAttachedUI(getJComponent());
        if (ui != null) {
    		// Replaces the inherited update; paintStyled gets true as its first argument here and
    		// false in paint.
    		ui.getContext().refresh().paintStyled(g, true, false);
        } else {
    		super.update(g, scroller);
        }
    }

	@Override
    public void paint(CezanneContext<JScrollPane> context, Graphics g) {
        CezanneAttachedUI ui = CezanneUtil.getAttachedUI(getJComponent());
        if (ui != null) {
    		ui.getContext().refresh().paintStyled(g, false, false);
        } else {
    		// Without an attached UI, the inherited painting runs unchanged.
    		super.paint(context, g);
        }
    }

}
