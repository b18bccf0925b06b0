/*
 * Keeps a panel's own background and border out of the way so that Cezanne styling paints it, and
 * puts them back on uninstall. installUI saves and clears both values. When the panel had no
 * parent at that moment, the save-and-clear step runs once more on the first property change named
 * keys[2]. Later keys[0] or keys[1] changes that set a non-UIResource value drop the saved copy,
 * so uninstallUI keeps the value the application chose. Region bounds cover the whole panel, and
 * colors come straight from the shared context.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneNamedUI;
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
public class JideDashboardPanelUI extends CezannePanelUI implements CezanneNamedUI<JPanel> {
	
	/**
	 * False only when the panel had no parent during installUI; the first keys[2] event then sets
	 * it and repeats the save-and-clear step once.
	 */
	@SuppressWarnings("hiding")
	protected boolean installed;
	
	/**
	 * Original background to restore on uninstall; null means there is nothing to restore.
	 */
	protected Color savedBackground;
	
	/**
	 * Original border to restore on uninstall; null means there is nothing to restore.
	 */
	protected Border savedBorder;
	
	@Override
	public String getRegionName() {
		return keys[3];
	}
	
	@Override
	public void installUI(final JComponent component) {
		
		// A panel that already has a parent needs no second save-and-clear pass in propertyChange.
		installed = (component.getParent() != null);
		
		super.installUI(component);
		
		saveAndClearStyle();
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		JPanel panel = getJComponent();
		
		if (!installed && CezanneStrings.equals(evt.getPropertyName(), keys[2])) {
			installed = true;
			
			saveAndClearStyle();
			
		} else {
			
			// A non-UIResource background was set by the application, so the saved original is
			// dropped and uninstallUI leaves the new value in place.
			if (CezanneStrings.equals(evt.getPropertyName(), keys[0]) && !(panel.getBackground() instanceof UIResource)) {
				savedBackground = null;
			}
			
			// Same rule for the border: a non-UIResource border set by the application must
			// survive uninstall.
			if (CezanneStrings.equals(evt.getPropertyName(), keys[1]) && !(panel.getBorder() instanceof UIResource)) {
				savedBorder = null;
			}
			
		}
		
	}
	
	protected void saveAndClearStyle() {
		JPanel panel = getJComponent();
		
		Color color = panel.getBackground();
		panel.setBackground(null);
		// Stored after the clear, so the field still holds the original even if clearing triggers
		// propertyChange and that resets the field.
		savedBackground = color;
		
		Border border = panel.getBorder();
		panel.setBorder(null);
		savedBorder = border;
		
		// Dropping the cached style makes updateStyle resolve it again, now that the panel has no
		// background or border of its own.
		context.setStyle(null);
		
		updateStyle();
	}
	
	@Override
	public Rectangle getRegionBounds() {
		// The region starts at 0,0 in the panel's own coordinates; a 200x50 panel gives
		// Rectangle(0, 0, 200, 50).
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}
	
	@Override
	public String getTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}
	
	@Override
	public Color getColor(final ColorUsage usage) {
		return context.getColor(usage, false);
	}
	
	@Override
	public void uninstallUI(final JComponent component) {
		JPanel panel = getJComponent();
		
		// Restores only values still held, so a background or border the application replaced is
		// kept.
		if (savedBackground != null) {
			panel.setBackground(savedBackground);
		}
		
		if (savedBorder != null) {
			panel.setBorder(savedBorder);
		}
		
		super.uninstallUI(component);
	}
	
	private static final String[] keys;
	
	// decodes the lookup keys when the class is loaded
	static {
		// Four passes fill slots 0 to 3 in order; the switch on current picks the next slot and
		// ends after slot 3.
		String[] decoded = new String[4];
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
								mask = 118;
								break;
							case 1:
								mask = 18;
								break;
							case 2:
								mask = 26;
								break;
							case 3:
								mask = 77;
								break;
							default:
								mask = 97;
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
							target = decoded;
							slot = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							next = 2;
							continue outer;
						case 2:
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
