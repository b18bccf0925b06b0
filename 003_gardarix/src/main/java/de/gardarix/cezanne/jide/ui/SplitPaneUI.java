/*
 * Styles a JideSplitPane. The divider UI hands this class a styled divider size through
 * setDividerSize2. Later changes to the property named by STRINGS[2] are answered by reapplying
 * that size, and the adjusting flag keeps this class's own setDividerSize call from triggering
 * itself. It also fills empty one-touch icon slots with a shared placeholder that asks the
 * button's UI to paint, and on uninstall removes only those placeholders.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.RegionAccessorWrapper;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ButtonUI;

/**
 * UI Delegate for {@link JideSplitPane}.
 */
@CodeGroup("cezanne-jide-common")
public class SplitPaneUI extends CezannePanelUI implements CezannePropertiesSplitPane {

	private static final String[] STRINGS;

	// Decodes the XOR-masked string constants.
	static {
		String[] decoded = new String[4];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 109;
								break;
							case 1:
								key = 110;
								break;
							case 2:
								key = 68;
								break;
							case 3:
								key = 37;
								break;
							default:
								key = 94;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = value;
							STRINGS = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[3];
	}

	/**
	 * -1 means no styled size has been given yet; applyDividerSize does nothing while it holds
	 * this value.
	 */
	protected int dividerSize;

	@Override
	public void installUI(JComponent c) {
		// Reset before super.installUI so that property events fired during install cannot apply a
		// size from an earlier install.
		dividerSize = -1; // Undefined
		super.installUI(c);
		// Runs after the base install, so the pane is bound before its icons are read.
		installOneTouchIcons();
	}

	@Override
	public void uninstallUI(JComponent c) {
		JideSplitPane pane = getJComponent();
		// Only remove icons installed by this UI delegate.
		if (pane.getLeftOneTouchButtonImageIcon() instanceof OneTouchIcon) {
			pane.setLeftOneTouchButtonImageIcon(null);
		}
		if (pane.getRightOneTouchButtonImageIcon() instanceof OneTouchIcon) {
			pane.setRightOneTouchButtonImageIcon(null);
		}
		super.uninstallUI(c);
	}

	@Override
	@PrivateAPI
	public void installContext(JPanel panel) {

		super.installContext(panel);

		// The region accessor is wrapped with STRINGS[0] only for panes that CezanneCoreJideUtil
		// says need it; other panes keep the plain accessor.
		if (CezanneCoreJideUtil.requiresRegionAccessor(panel)) {
			context.setRegionAccessor(new RegionAccessorWrapper(context.getRegionAccessor(), STRINGS[0]));
		}
	}

	@Override
	public JideSplitPane getJComponent() {
		return (JideSplitPane) super.getJComponent();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// A horizontal split maps to HORIZONTAL, the reverse of the divider UI's mapping.
		return getJComponent().getOrientation() == JideSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}

	/**
	 * Stores the size before applying it, so later property changes reapply the same value.
	 */
	public void setDividerSize2(int size) {
		dividerSize = size;
		applyDividerSize();
	}

	/**
	 * Set while the divider size is being applied to the split pane.
	 */
	protected boolean adjusting;

	protected void applyDividerSize() {

		if (dividerSize == -1)
			return;

		try {
			// The flag is raised before setDividerSize, and the finally block always clears it,
			// even if the setter throws, so later external changes are still caught.
			this.adjusting = true;
			this.getJComponent().setDividerSize(dividerSize);
		} finally {
			this.adjusting = false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		super.propertyChange(event);
		String name = event.getPropertyName();
		// Outside an apply, a change to the property named by STRINGS[2] puts the styled size
		// back. For example, with a styled size of 6, code that sets 10 triggers this branch and
		// the size returns to 6, and the nested event that this causes is ignored because
		// adjusting is set. Before any styled size exists, the external value stays.
		if (!adjusting && CezanneStrings.equals(STRINGS[2], name)) {
			applyDividerSize();
		} else if (CezanneStrings.equals(STRINGS[1], name)) {
			// A change to the property named by STRINGS[1] refills any one-touch icon slot that is
			// now null.
			installOneTouchIcons();
		}
	}

	/**
	 * Installs placeholder one-touch icons that are painted by the button's UI delegate.
	 */
	protected void installOneTouchIcons() {
		JideSplitPane pane = getJComponent();
		// Only empty slots are filled, so icons set by application code are kept.
		if (pane.getLeftOneTouchButtonImageIcon() == null) {
			pane.setLeftOneTouchButtonImageIcon(OneTouchIcon.INSTANCE);
		}
		if (pane.getRightOneTouchButtonImageIcon() == null) {
			pane.setRightOneTouchButtonImageIcon(OneTouchIcon.INSTANCE);
		}
	}

	/**
	 * A shared, imageless ImageIcon. uninstallUI recognises the placeholder by its type. When
	 * painting, it hands off to the button's UI if that UI is a ColorPalette.
	 */
	protected static class OneTouchIcon extends ImageIcon {

		public static final OneTouchIcon INSTANCE = new OneTouchIcon();

		private static final long serialVersionUID = 1L;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {

			if (c instanceof JButton) {
				JButton button = (JButton) c;
				ButtonUI ui = button.getUI();
				// With any other button UI, the placeholder paints nothing.
				if (ui instanceof ColorPalette) {
					((ColorPalette) ui).update(g, button);
				}
			}
		}
	}
}
