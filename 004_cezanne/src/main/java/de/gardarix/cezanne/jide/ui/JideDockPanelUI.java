/*
 * Styles a JIDE docking main panel with the MAIN_PANEL style binding and keeps its opaqueness in
 * step with the context. installListeners registers a frame listener on the panel's docking
 * manager, and uninstallListeners removes that same listener. When a dockable frame autohides or
 * its autohide pane shows, refreshAutoHide asks the attached painter of each of the four autohide
 * containers to update its items. The component must be a DefaultDockingManager.MainPanel, because
 * getDockingManager2 casts to it.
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
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@CodeGroup("cezanne-jide-dock")
public class JideDockPanelUI extends CezannePanelUI {
	
	/**
	 * Makes sure opaqueness is applied only on the first keys[0] property change; after that,
	 * installStyle keeps it current.
	 */
	@SuppressWarnings("hiding")
	protected boolean opaqueApplied;
	
	
	/**
	 * Kept so that uninstallListeners can remove the exact instance that was registered.
	 */
	protected DockableFrameListener frameListener;
	
	@Override
	public void installContext(final JPanel jComponent) {
		// Replaces the default context creation, so the panel resolves its style through the
		// MAIN_PANEL binding.
		context = CezanneUtil.createContext(this, jComponent, JideStyleBinding.MAIN_PANEL);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return keys[1];
	}
	
	@Override
	public void installStyle(final CezanneContext<JPanel> context, final boolean styleChanged, final boolean orientationChanged) {
		
		super.installStyle(context, styleChanged, orientationChanged);
		
		// A change of orientation alone leaves opaqueness as it was, so it is re-applied only on
		// other style installs.
		if (!orientationChanged) {
			applyOpaque();
		}
		
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		
		frameListener = new AutoHideListener();
		// The listener is registered on the docking manager, not on the panel, so it hears frame
		// events from the whole docking layout.
		getDockingManager2().addDockableFrameListener(frameListener);
	}
	
	@Override
	protected void uninstallListeners() {
		// Removed before the field is cleared; clearing first would leave the listener attached to
		// the manager.
		getDockingManager2().removeDockableFrameListener(frameListener);
		frameListener = null;
		
		super.uninstallListeners();
	}
	
	protected DockingManager getDockingManager2() {
		// The cast through Object compiles for any component type but throws ClassCastException at
		// run time unless the panel is a MainPanel.
		DefaultDockingManager.MainPanel panel = (DefaultDockingManager.MainPanel) (Object) getJComponent();
		return panel.getDockingManager();
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		
		// Applied once and then latched, so repeated keys[0] events do not keep resetting
		// opaqueness.
		if (!opaqueApplied && CezanneStrings.equals(evt.getPropertyName(), keys[0])) {
			applyOpaque();
			opaqueApplied = true;
		}
		
		// The superclass handles the event after opaqueness has already been updated.
		super.propertyChange(evt);
	}
	
	protected void applyOpaque() {
		getJComponent().setOpaque(getContext().isOpaque());
	}
	
	protected void refreshAutoHide() {
		DockingManager manager = getDockingManager2();
		
		// Each of the four containers requested with codes 1, 2, 8 and 4 is refreshed in turn.
		applyContainer(manager.getAutoHideContainer(1));
		applyContainer(manager.getAutoHideContainer(2));
		applyContainer(manager.getAutoHideContainer(8));
		applyContainer(manager.getAutoHideContainer(4));
		
	}
	
	protected void applyContainer(final AutoHideContainer container) {
		CezanneAttachedUI attachedUI = CezanneUtil.getAttachedUI(container);
		
		// Containers with no attached UI, or with another kind of UI, are skipped, because
		// instanceof is false for null.
		if (attachedUI instanceof SidePaneItemPainter) {
			((SidePaneItemPainter) attachedUI).updateItems();
		}
	}
	
	/**
	 * Both events trigger a full refresh of all four containers, whichever frame fired.
	 */
	protected class AutoHideListener extends DockableFrameAdapter {
		@Override
		public void dockableFrameAutohideShowing(final DockableFrameEvent event) {
			refreshAutoHide();
		}
		
		@Override
		public void dockableFrameAutohidden(final DockableFrameEvent event) {
			refreshAutoHide();
		}
	}
	
	private static final String[] keys;
	
	// decodes the lookup keys when the class is loaded
	static {
		// Two passes fill slot 0 and then slot 1; case 0 stores the second value and publishes the
		// array.
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = position;
					while (index < work.length) {
						char ch = work[index];
						int mask;
						switch (position % 5) {
							case 0:
								mask = 119;
								break;
							case 1:
								mask = 39;
								break;
							case 2:
								mask = 23;
								break;
							case 3:
								mask = 63;
								break;
							default:
								mask = 84;
								break;
						}
						work[index] = (char) (ch ^ mask);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							keys = decoded;
							break outer;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
