/*
 * Styles the main panel of a JIDE docking manager and keeps the side panes of its auto hide
 * containers current. Installing a style applies the context's opacity to the panel. The first
 * property change with a watched name applies that opacity once more. addListeners registers an
 * AutoHideListener with the panel's docking manager, and each auto hide or auto hide showing event
 * calls updateAutoHide. updateAutoHide asks the attached UI of each of four auto hide containers
 * to refresh its items when that UI is a SidePaneItemPainter.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Panel UI for the main panel of a JIDE docking manager.
 * 
 * The attached UIs of the auto hide containers are updated whenever a dockable
 * frame is auto hidden or shown.
 *  
 */
@CodeGroup("cezanne-jide-dock")
public class DockingPanelUI extends CezannePanelUI {
	
	/**
	 * Set after the first property change with the watched name, so that change applies opacity
	 * only once per UI instance.
	 */
	protected boolean opaqueApplied;
	
	/**
	 * Registered with the docking manager in addListeners and cleared in removeListeners; null
	 * while listeners are not installed.
	 */
	protected DockableFrameListener frameListener;

	/**
	 * When nonzero, each updateAutoHide call increments AutoHideListener.updateCount; at zero the
	 * count is left as it is.
	 */
	public static int autoHideUpdates;

	private static final String[] STRINGS;

	static {
		// String constants are stored XOR-masked and decoded on class initialization.
		String[] masked = {"", ""};
		STRINGS = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 2;
						break;
					default:
						mask = 111;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
	
	public DockingPanelUI() {
		super();
	}
		
	@Override
    public void installContext(JPanel c) {
    	// Replaces the inherited context with one bound to the docking panel region;
    	// super.installContext is not called.
    	context = CezanneUtil.createContext(this, c, RegionId.DOCKING_PANEL);
    }
	
	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[0];
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean force) {
		super.installStyle(context, force);
		// Runs after the superclass installs the style, so the opacity read from the context
		// reflects the new style.
		applyOpaque();
	}
	
	@Override
	protected void addListeners() {
		super.addListeners();
		// JIDE specific AUI.
        frameListener = new AutoHideListener(); 
        // getDockingManager2 casts the component, so listener installation requires the panel to
        // be a DefaultDockingManager.MainPanel.
        getDockingManager2().addDockableFrameListener(frameListener);
	}
	
	@Override
	protected void removeListeners() {
		// Removes the frame listener before the superclass removes its own, the reverse of the
		// order in addListeners.
		getDockingManager2().removeDockableFrameListener(frameListener);
        frameListener = null;
		super.removeListeners();
	}

	protected DockingManager getDockingManager2() {
    	// The cast through Object fails with ClassCastException unless the installed component is
    	// a DefaultDockingManager.MainPanel.
    	return ((DefaultDockingManager.MainPanel) (Object) getJComponent()).getDockingManager();
	}
	
	@Override
	@SuppressWarnings("AssignmentToMethodParameter")
    public void propertyChange(PropertyChangeEvent event) {
		// Opacity is applied before the superclass handles the event.
		if (!opaqueApplied && CezanneStrings.isEqual(event.getPropertyName(), STRINGS[1])) {
			applyOpaque();
			opaqueApplied = true;
		}
    	super.propertyChange(event);
    }
	
	protected void applyOpaque() {
		getJComponent().setOpaque(getContext().isOpaque());
	}
    
    protected void updateAutoHide() {
		// Counts from the value read before the refresh: with updateCount at 3 and autoHideUpdates
		// nonzero, updateCount becomes 4.
		int updates = AutoHideListener.updateCount;
    	DockingManager d = getDockingManager2();
        // Refreshes the four containers the manager returns for these arguments, in this order.
        updateAutoHideContainer(d.getAutoHideContainer(1));
        updateAutoHideContainer(d.getAutoHideContainer(2));
        updateAutoHideContainer(d.getAutoHideContainer(8));
        updateAutoHideContainer(d.getAutoHideContainer(4));
        if (autoHideUpdates != 0) {
        	AutoHideListener.updateCount = ++updates;
        }
    }

    protected void updateAutoHideContainer(AutoHideContainer container) {
    	// Containers whose attached UI is missing or of another type are skipped.
    	CezanneAttachedUI ui = CezanneUtil.getAttachedUI(container);
        if (ui instanceof SidePaneItemPainter) {
            ((SidePaneItemPainter)ui).refreshItems();
        }
    }

    /**
     * JIDE auto hide listener.
     * 
     */
    protected class AutoHideListener extends DockableFrameAdapter {
    	
    	public static int updateCount;

        @Override
        public void dockableFrameAutohideShowing(DockableFrameEvent e) {
        	updateAutoHide();
        }

        @Override
        public void dockableFrameAutohidden(DockableFrameEvent e) {
            updateAutoHide();
        }
    }

    
}
