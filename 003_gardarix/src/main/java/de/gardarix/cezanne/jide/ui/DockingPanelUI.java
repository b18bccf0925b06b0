/*
 * Styles a docking manager's main panel as the Cezanne main-panel region and keeps its opacity and
 * auto-hide side panes in step with the style. installContext binds the context to that region.
 * Opacity is taken from the context after a style install that skips images, or once on the first
 * event named by strings[1]. installListeners registers an AutoHideListener with the docking
 * manager reached through the panel. When a frame is auto-hidden or its auto-hide pane shows, each
 * auto-hide container's attached painter updates its items.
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
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@CodeGroup("cezanne-jide-dock")
public class DockingPanelUI extends CezannePanelUI {

	protected boolean styleApplied;
	protected DockableFrameListener frameListener;

	private static final String[] strings;

	static {
		// Fills the two slots of strings in order, XOR-ing each encoded literal with a
		// position-based key and interning it; the pass for step 0 stores the array.
		String[] result = new String[2];
		String[] target = result;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (index < work.length) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 46;
								break;
							case 1:
								key = 91;
								break;
							case 2:
								key = 19;
								break;
							case 3:
								key = 100;
								break;
							default:
								key = 91;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = decoded;
							strings = result;
							break decode;
						default:
							target[slot] = decoded;
							target = result;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	public void installContext(JPanel c) {
		this.context = CezanneUtil.createContext(this, c, CezanneVersatileRegions.MAIN_PANEL);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return strings[0];
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean loadStrings, boolean loadImages) {
		super.installStyle(context, loadStrings, loadImages);
		if (!loadImages) {
			applyOpaque();
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();

		// Added after the superclass listeners and removed before them, so the docking manager
		// holds this listener only while the UI is installed.
		this.frameListener = new AutoHideListener();
		getDockingManager2().addDockableFrameListener(this.frameListener);
	}

	@Override
	protected void uninstallListeners() {
		getDockingManager2().removeDockableFrameListener(this.frameListener);
		this.frameListener = null;
		super.uninstallListeners();
	}

	protected DockingManager getDockingManager2() {
		// Works only when the installed component is a DefaultDockingManager.MainPanel; the cast
		// through Object throws ClassCastException for any other JPanel.
		return ((DefaultDockingManager.MainPanel) (Object) getJComponent()).getDockingManager();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// styleApplied makes this a one-time step: later events with the same name do not reapply
		// opacity, but every event still reaches super.propertyChange.
		if (!this.styleApplied && CezanneStrings.equals(e.getPropertyName(), strings[1])) {
			applyOpaque();
			this.styleApplied = true;
		}

		super.propertyChange(e);
	}

	protected void applyOpaque() {
		getJComponent().setOpaque(getContext().isOpaque());
	}

	protected void refreshAutoHide() {
		// one auto-hide container per dock side
		DockingManager dm = getDockingManager2();
		refreshContainer(dm.getAutoHideContainer(1));
		refreshContainer(dm.getAutoHideContainer(2));
		refreshContainer(dm.getAutoHideContainer(8));
		refreshContainer(dm.getAutoHideContainer(4));
	}

	protected void refreshContainer(AutoHideContainer container) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(container);
		// Containers whose attached UI is not a SidePaneItemPainter, including those with none,
		// are left untouched.
		if (ui instanceof SidePaneItemPainter) {
			((SidePaneItemPainter) ui).updateItems();
		}
	}

	/**
	 * Both callbacks refresh all four auto-hide containers, so side-pane items are redrawn after a
	 * frame enters auto-hide or its pane pops out.
	 */
	protected class AutoHideListener extends DockableFrameAdapter {

		@Override
		public void dockableFrameAutohideShowing(DockableFrameEvent dfe) {
			refreshAutoHide();
		}

		@Override
		public void dockableFrameAutohidden(DockableFrameEvent dfe) {
			refreshAutoHide();
		}

	}

}
