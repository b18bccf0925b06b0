/*
 * Styles a JPanel as a named Cezanne region by removing its own background and border so the style
 * context supplies them. installUI, applyDefaultStyle, propertyChange and uninstallUI share
 * savedBackground and savedBorder. propertyChange forgets a saved value once the panel gets a
 * background or border that is not a UIResource, so uninstall leaves that explicit value in place.
 * If the panel had no parent at install, the first event named by strings[2] runs
 * applyDefaultStyle again, once. The region methods report name, size, tag and colors from the
 * same context.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.BaseRegionUI;
import de.gardarix.cezanne.ColorUsage;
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

@CodeGroup("cezanne-jide-dashboard")
public class DashboardPanelUI extends CezannePanelUI implements BaseRegionUI<JPanel> {

	protected boolean hasParent;
	protected Color savedBackground;
	protected Border savedBorder;

	private static final String[] strings;

	static {
		// Fills the four slots of strings in order 0 to 3. Each pass XORs an encoded literal with
		// a key picked by position modulo five and interns it; step picks the next slot, and the
		// step 2 pass stores the array.
		String[] result = new String[4];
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
								key = 96;
								break;
							case 1:
								key = 117;
								break;
							case 2:
								key = 70;
								break;
							case 3:
								key = 64;
								break;
							default:
								key = 6;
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
							target = result;
							slot = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							target = result;
							slot = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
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
	public String getRegionName() {
		return strings[3];
	}

	@Override
	public void installUI(JComponent c) {
		// Recorded before super.installUI so propertyChange knows whether the one-time re-style on
		// the strings[2] event is still pending.
		this.hasParent = c.getParent() != null;
		super.installUI(c);
		applyDefaultStyle();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		JPanel panel = getJComponent();

		// Returns right after re-styling, so the background and border checks below are skipped
		// for this event.
		if (!this.hasParent && CezanneStrings.equals(e.getPropertyName(), strings[2])) {
			this.hasParent = true;
			applyDefaultStyle();
			return;
		}

		// An explicit, non-UIResource background now replaces the style; forgetting the saved one
		// stops uninstallUI from overwriting it.
		if (CezanneStrings.equals(e.getPropertyName(), strings[0]) && !(panel.getBackground() instanceof UIResource)) {
			this.savedBackground = null;
		}

		if (CezanneStrings.equals(e.getPropertyName(), strings[1]) && !(panel.getBorder() instanceof UIResource)) {
			this.savedBorder = null;
		}
	}

	protected void applyDefaultStyle() {
		// Remove background and border so the style supplies them; the old values are
		// remembered and restored in uninstallUI.

		JPanel panel = getJComponent();

		// Background handling
		Color color = panel.getBackground();
		panel.setBackground(null);
		// Saved only after the reset, so a property event raised inside setBackground that clears
		// savedBackground cannot drop the value just read.
		this.savedBackground = color;

		// Border handling
		Border border = panel.getBorder();
		panel.setBorder(null);
		this.savedBorder = border;

		// Force style update
		context.setStyle(null);
		updateStyle();
	}

	@Override
	public java.awt.Rectangle getRegionBounds() {
		// The two-argument Rectangle constructor puts the bounds at 0,0 in the panel's own
		// coordinates.
		return new java.awt.Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return context.getColor(usage, false);
	}

	@Override
	public void uninstallUI(JComponent c) {
		JPanel panel = getJComponent();

		// A null saved value means either nothing was removed or an explicit value was set later,
		// and in both cases the current value stays.
		if (this.savedBackground != null) {
			panel.setBackground(this.savedBackground);
		}

		if (this.savedBorder != null) {
			panel.setBorder(this.savedBorder);
		}

		super.uninstallUI(c);
	}

}
