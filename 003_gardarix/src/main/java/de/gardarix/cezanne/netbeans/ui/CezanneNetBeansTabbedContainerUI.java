/*
 * Adapts DefaultTabbedContainerUI so that an AttachedComponentUI delegate for the tabbed-pane
 * region draws the container, and ContentPanelUI draws the center panel. install creates the
 * delegate after the superclass install, and uninstall removes it before the superclass runs. The
 * UI listens to the container's property changes and copies the container's properties tag to the
 * tab and content displayers, once when listeners are installed and again on each matching change.
 * A reflected superclass field records whether this class attached the model and selection
 * listeners, so that uninstall detaches them only in that case.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.TabDisplayerUI;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.plaf.DefaultTabbedContainerUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansTabbedContainerUI extends DefaultTabbedContainerUI implements PropertyChangeListener {

	/**
	 * Reflective accessor for a DefaultTabbedContainerUI field named by propertyKeys[2]. Each use
	 * first checks isAvailable, in case the field could not be resolved.
	 */
	protected static final SafeField<Boolean> attachedFlag;

	protected AttachedComponentUI<TabbedContainer> delegate;

	/**
	 * Filled in by the static block. Index 0 is the delegate tag, index 1 is the default tag for
	 * view containers, and index 2 is the name of the reflected flag field.
	 */
	private static final String[] propertyKeys;

	@ReflectionTarget
	public CezanneNetBeansTabbedContainerUI(JComponent component) {
		super((TabbedContainer) component);
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneNetBeansTabbedContainerUI(c);
	}

	@Override
	protected void installContentDisplayer() {
		// make sure the container carries a properties tag before the content displayer is installed
		if (container.getType() == TabbedContainer.TYPE_VIEW
				&& CezanneUtil.getClientPropertiesTag(container) == null) {
			CezanneUtil.setClientPropertiesTag(container, propertyKeys[1]);
		}
		super.installContentDisplayer();
	}

	@Override
	protected void install() {
		super.install();

		// install our own ui
		delegate = new AttachedComponentUI<TabbedContainer>(container, CezanneSwingRegions.TABBED_PANE);
		delegate.setTag(propertyKeys[0]);
		delegate.setDirection(CezanneDirection.NORTH);
		delegate.installUI(container);

		// Listeners are attached here only when the container is already showing. Setting the flag
		// to TRUE tells uninstall to detach them.
		if(attachedFlag.isAvailable() && container.isShowing()) {
			attachModelAndSelectionListeners();
			attachedFlag.set(this, Boolean.TRUE);
		}
	}

	@Override
	protected void uninstall() {
		// Using Boolean.TRUE.equals treats a null or FALSE flag as not attached.
		if(attachedFlag.isAvailable() && Boolean.TRUE.equals(attachedFlag.get(this))) {
			detachModelAndSelectionListeners();
			attachedFlag.set(this, Boolean.FALSE);
		}

		// unload self uninstall
		if(delegate != null) {
			delegate.uninstallUI(container);
			delegate = null;
		}

		super.uninstall();
	}

	@Override
	protected void uninstallDisplayers() {
		// The tab displayer's UI is uninstalled before the superclass removes the displayers. A
		// missing displayer or UI is skipped.
		if(tabDisplayer != null) {
			TabDisplayerUI ui = tabDisplayer.getUI();
			if(ui != null) {
				ui.uninstallUI(tabDisplayer);
			}
		}

		// deinstall content
		super.uninstallDisplayers();
	}

	@Override
	protected void installListeners() {
		super.installListeners();

		container.addPropertyChangeListener(this);
		syncClientProperties();
	}

	@Override
	protected void uninstallListeners() {
		container.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	/*
	 * Tracks client property state changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The delegate is null before install and after uninstall, so a null context is passed
		// then.
		if(CezanneUtil.isPropertiesChange(pce, delegate == null ? null : delegate.getContext())) {
			syncClientProperties();
		}
	}

	/*
	 * Synchronizes cezanne properties of our TabbedContainer with the tabDisplayer and the contentDisplayer.
	 */
	protected void syncClientProperties() {
		// The displayers take whatever tag the container holds, null included.
		String tag = CezanneUtil.getClientPropertiesTag(container);
		CezanneUtil.setClientPropertiesTag(tabDisplayer, tag);
		CezanneUtil.setClientPropertiesTag(contentDisplayer, tag);
	}

	/*
	 * Create a panel for the component that sits in the middle of the tab container.
	 */
	@Override
	protected JPanel createContentDisplayer() {
		JPanel result = super.createContentDisplayer();
		// Replacing the UI on the superclass's panel keeps its setup but paints it as the
		// TABBED_PANE_CONTENT region.
		result.setUI(new ContentPanelUI());
		return result;
	}

	protected void installBorders() {
		// ignore default borders
	}

	public void refreshTabDisplayer() {
		if(tabDisplayer != null) {
			TabDisplayerUI ui = tabDisplayer.getUI();
			// Only the editor tab displayer UI has a layout cache to clear; other UIs are only
			// revalidated and repainted.
			if(ui instanceof CezanneNetBeansEditorTabDisplayerUI) {
				((CezanneNetBeansEditorTabDisplayerUI) ui).clearLayoutCache();
			}
			tabDisplayer.revalidate();
			tabDisplayer.repaint();
		}
	}

	protected static class ContentPanelUI extends CezannePanelUI implements CezannePropertiesTabbedPaneContent {

		@Override
		public void installContext(JPanel panel) {
			context = CezanneUtil.createContext(this, panel, CezanneSwingRegions.TABBED_PANE_CONTENT);
			context.setOpaque(false);
		}

		@Override
		public CezanneDirection getRegionDirection() {
			return CezanneDirection.NORTH;
		}

	}

	static {
		// The loop makes three passes. The first, with next at -1, fills index 0; the default
		// branch then moves to index 1 with next 0; case 0 moves to index 2 with next 1, after
		// which the break ends the loop. Each pass XORs the characters of s with five constants
		// chosen by position modulo 5.
		String[] keys = new String[3];
		int i = 0;
		String s = "";
		int next = -1;
		do {
			char ac[] = s.toCharArray();
			for (int k = 0, len = ac.length, m = len; m > k; k++) {
				char c = ac[k];
				
				switch (k % 5) {
				case 0: c ^= 0x4A; break;   //  0 -> 74
				case 1: c ^= 0x73; break;   //  1 -> 115
				case 2: c ^= 0x0C; break;   //  2 -> 12
				case 3: c ^= 0x62; break;   //  3 -> 98
				default : c ^= 0x33; break; //  4 -> 51
				}

				ac[k] = c;
			}
			keys[i] = String.valueOf(ac).intern();
			if (next == 1) {
				break;
			}
			switch(next) {
			case 0: s = ""; i = 2; next = 1; break;
			default: s = ""; i = 1; next = 0; break;
			}
		} while (true);
		propertyKeys = keys;
		// The field is resolved only after all keys exist, because its name is propertyKeys[2].
		attachedFlag = new SafeField<Boolean>(DefaultTabbedContainerUI.class, propertyKeys[2]);
	}

}
