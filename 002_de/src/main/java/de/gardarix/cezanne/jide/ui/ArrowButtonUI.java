/*
 * Look-and-feel delegate for tab-scroll arrow buttons. Whenever the button has no icon of its own,
 * it keeps a placeholder icon sized from the arrow-size style property. Region lookups go through
 * the shared button accessor. It asks ArrowButtons for both the painted direction and the arrow
 * slot, so the tab placement and reading order of the enclosing JideTabbedPane decide how the
 * button is styled. The icon is rebuilt after each style install and when one watched property
 * changes.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.PlaceholderIcon;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-common")
public class ArrowButtonUI extends CezanneButtonUI implements ArrowIndexed {

	@Override
	protected void installContext(AbstractButton button) {
		super.installContext(button);
		// Replaces the accessor that super installed, so it must come after super.installContext.
		context.setRegionAccessor(ButtonRegionAccessor.INSTANCE2);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return strings[0];
	}

	@Override
	public void installStyle(CezanneContext<AbstractButton> context, boolean userPrefs) {
		super.installStyle(context, userPrefs);
		// Runs after super, so the arrow size read in updateIcon comes from the style just
		// installed.
		updateIcon();
	}

	protected void updateIcon() {
		Icon icon = getJComponent().getIcon();
		// Only an absent icon or one installed by the UI (a UIResource) is replaced; an icon the
		// application set itself is kept.
		if (icon == null || icon instanceof UIResource) {
			Dimension size = CezannePropertiesArrowButton.ARROW_SIZE.get(getContext());
			getJComponent().setIcon(new PlaceholderIcon(	size.width,
															size.height));
		}
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return ArrowButtons.getArrowDirection(getJComponent());
	}

	@Override
	public int getArrowIndex() {
		return ArrowButtons.getArrowPosition(getJComponent());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The event goes to super first; the icon is then rebuilt only when the property name
		// equals the second table entry.
		super.propertyChange(event);
		if (CezanneStrings.isEqual(strings[1], event.getPropertyName()))
			updateIcon();
	}

	/**
	 * Two-entry table: slot 0 is returned as the style binding value, and slot 1 is the property
	 * name that propertyChange watches.
	 */
	private static final String strings[];

	static {
		// The labelled loop runs twice. State -1 fills slot 0 and moves to slot 1 with state 0,
		// whose pass fills slot 1 and leaves. Each character is XORed with one of five keys chosen
		// by its position modulo 5, and the result is interned.
		String values[] = new String[2];
		int index = 0;

		String s;
		int state;

		s = "";
		state = -1;

		decode: do {
			char chars[] = s.toCharArray();
			int length = chars.length;
			int pos = 0;
			while (pos < length) {
				int ch = chars[pos];
				switch (pos % 5) {
				case 0:
					ch ^= 0x3e;
					break;
				case 1:
					ch ^= 0x58;
					break;
				case 2:
					ch ^= 0x2f;
					break;
				case 3:
					ch ^= 0x3c;
					break;
				default:
					ch ^= 0x53;
					break;
				}
				chars[pos] = (char) ch;
				pos++;
			}
			values[index] = (new String(chars)).intern();
			switch (state) {
			case 0:
				break decode;

			default:
				index = 1;
				s = "";
				state = 0;
				break;
			}
		} while (true);
		strings = values;
	}

}
