/*
 * An arrow button that triggers an Action and shows only its icon, tagged with a client id through
 * CezanneUtil. Its direction comes from the DIRECTION property in the UI delegate's context and
 * falls back to EAST. Action events are re-sent to the registered listeners with the button's
 * parent as their source.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.plaf.ButtonUI;

@CodeGroup("cezanne-core")
public class CezanneDirectionButton extends CezanneArrowButton {

	private static final long serialVersionUID = 1L;

	public CezanneDirectionButton(final String clientId, final Action a) {
		// label is assigned in the static initializer, which runs before any instance is
		// constructed.
		super(label, null, null);

		CezanneUtil.setClientPropertiesTag(this, clientId);

		setCursor(Cursor.getDefaultCursor());
		// This is set before setAction so the action's text is hidden when the action's properties
		// are applied.
		setHideActionText(true);
		setAction(a);
	}

	public CezanneDirection getDirection2() {

		final ButtonUI ui = getUI();
		// If the delegate is not a CezanneUI, a null context is passed to the property lookup; a
		// missing direction then defaults to EAST.
		CezanneContext context = null;
		if (ui instanceof CezanneUI) {
			context = ((CezanneUI) ui).getContext();
		}
		CezanneDirection direction = CezannePropertiesArrowButton.DIRECTION
				.get(context);
		if (direction == null) {
			direction = CezanneDirection.EAST;
		}
		return direction;
	}

	private static final String label;

	@Override
	protected void fireActionPerformed(final ActionEvent event) {
		ActionEvent newEvent = null;
		final Object[] arr = listenerList.getListenerList();
		// The listener list stores class and listener pairs, so it is walked backwards two entries
		// at a time; the listener added last is notified first.
		int i = arr.length - 2;
		while (i >= 0) {
			if (arr[i] == ActionListener.class) {
				// re-fire with the parent as source
				if (newEvent == null) {
					String actionCommand = event.getActionCommand();
					if (actionCommand == null) {
						actionCommand = getActionCommand();
					}
					newEvent = new ActionEvent(getParent(),
							ActionEvent.ACTION_FIRST, actionCommand,
							event.getWhen(), event.getModifiers());
				}
				((ActionListener) arr[i + 1]).actionPerformed(newEvent);
			}
			i -= 2;
		}
	}

	// Strings are stored XOR-obfuscated and decoded on class load.
	private static String decode(String s) {
		// Each character is XORed with one of five fixed values chosen by its index modulo 5, and
		// the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		label = decode("");
	}
}
