/*
 * Gives password fields the text-field styling of CezanneTextFieldUI, but uses PasswordView for
 * rendering and a property prefix taken from string-table entry 3. After the inherited keyboard
 * actions are installed, one action found in the UI action map is also bound under a second key.
 * That happens only when the map holds an action under entry 2, and the action bound is the one
 * under entry 0, now also placed under entry 1. The table is filled once when the class loads.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPasswordField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePasswordFieldUI extends CezanneTextFieldUI implements CezannePropertiesPasswordField {
	private static final String[] strings;
	
	// Decodes the string table.
	static {
		String[] strs = new String[4];
		String[] target = strs;
		int strsIndex = 0;
		String encoded = "";
		int nextCase = -1;
		decode: while (true) {
			int currentCase = nextCase;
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
					int workIndex = pos;
					while (workIndex < work.length) {
						char ch = work[workIndex];
						int key;
						switch (pos % 5) {
							case 0:
							key = 23;
							break;
							case 1:
							key = 27;
							break;
							case 2:
							key = 55;
							break;
							case 3:
							key = 110;
							break;
							default:
							key = 67;
							break;
						}
						work[workIndex] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						workIndex = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String str = new String(buffer).intern();
					switch (currentCase) {
						case 0:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 2;
						encoded = "";
						nextCase = 1;
						continue decode;
						case 1:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 3;
						encoded = "";
						nextCase = 2;
						continue decode;
						case 2:
						target[strsIndex] = str;
						strings = strs;
						break decode;
						default:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 1;
						encoded = "";
						nextCase = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezannePasswordFieldUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return  strings[3];
	}
	
	@Override
	public View create(Element elem) {
		return new PasswordView(elem);
	}
	
	@Override
	protected void installKeyboardActions() {
		super.installKeyboardActions();
		
		// Entry 2 serves only as a presence check. When the UI action map is null, lacks that
		// entry, or has no action under entry 0, the map is left unchanged.
		ActionMap uiAm = SwingUtilities.getUIActionMap(getComponent());
		if (uiAm != null && uiAm.get( strings[2]) != null) {
			Action action = uiAm.get( strings[0]);
			if (action != null) {
				uiAm.put( strings[1], action);
			}
		}
	}
	
}
