/*
 * Adapts a JidePopup to the attached-region framework. createUI builds the adapter through
 * CezanneUtil.createUI, passing the first entry of a two-entry string table. installUI then makes
 * a JComponent content pane non-opaque and, for search popups, takes the foreground from a
 * UIManager color keyed by the second entry. uninstallUI leaves all of this in place.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Searchable;

import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.ui.properties.PopupProperties;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Popup adapter.
 *
 * @see de.gardarix.cezanne.jide.ui.properties.PopupProperties
 */
@ReflectionTarget @CodeGroup("cezanne-jide-common")
public class CezanneJidePopupAUI extends AttachedRegionUI<JidePopup>

	implements PopupProperties {

	/**
	 * Filled once by the static initializer below; index 0 feeds createUI and index 1 the
	 * UIManager lookup.
	 */
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		// Each pass decodes one entry and picks the next slot. For example, the first pass (next =
		// -1) takes the default case and stores index 0. The second pass (next = 0) stores index 1
		// and publishes the table.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					// Transforms one character per round, XORing it with a key chosen by its
					// position modulo 5. Control then returns to the end check, which repeats
					// rounds until pos reaches end.
					while (at < work.length) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 54;
								break;
							case 1:
								key = 76;
								break;
							case 2:
								key = 104;
								break;
							case 3:
								key = 123;
								break;
							default:
								key = 116;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				ready = 0;
			}
		}
	}

	/**
	 * Initialize {@link CezanneJidePopupAUI} object (standard procedure).
	 *
	 * @param popup Popup peer
	 */
	public CezanneJidePopupAUI(JidePopup popup) {
		super(popup);
	}

	/**
	 * Return adapter UI for the popup.
	 *
	 * @param c Parent
	 * @return Adapter instance
	 */
	@ReflectionTarget public static ComponentUI createUI(JComponent c) {

		// Fails with a ClassCastException if the component is not a JidePopup.
		JidePopup popup = (JidePopup)c;

		return CezanneUtil.createUI(
			popup, new CezanneJidePopupAUI(popup), strings[0]
		);

	}

	/**
	 * {@inheritDoc}
	 *
	 * @param c Parent, we already know that
	 */
	@Override public void installUI(JComponent c) {

		JidePopup popup = getJComponent();

		Container contentPane = popup.getContentPane();
		// A non-JComponent content pane is left unchanged.
		if (contentPane instanceof JComponent)
			((JComponent)contentPane).setOpaque(false);

		if (popup instanceof Searchable.SearchPopup)
			popup.setForeground(UIManager.getColor(strings[1]));

	}

	/**
	 * Nothing to uninstall.
	 * 
	 * @param c Parent, we already know that
	 */
	@Override public void uninstallUI(JComponent c) {
		// Nothing to do
	}

}
