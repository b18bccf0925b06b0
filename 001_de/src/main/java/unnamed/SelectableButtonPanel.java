/*
 * Keeps up to four command actions in fixed slots, offers them as the sub components of a titled
 * panel and records which one was activated. onInit from the superclass allocates the slots and
 * then calls reset. reset clears every slot and puts a default-titled ActionAdapter in slot 1,
 * which is also the default and action index. onButtonAction takes an ActionAdapter and its event,
 * stores that adapter's slot in selectedIndex and can hide the event's source. The shared
 * counter2, raised in reset while DebugConfig.enabled is nonzero, changes how getSubComponents and
 * onButtonAction walk the slots.
 */
package unnamed;

import de.gardarix.CommandAction;
import de.gardarix.DebugConfig;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

public class SelectableButtonPanel extends AbstractTitledPanel {
	private static final long serialVersionUID = 1L;

    /**
     * Title of the action that reset places in slot 1.
     */
    private static final String defaultTitle;

	static {
		char[] source = "".toCharArray();
		int length = source.length;
		int pos = 0;
		int limit = length;
		char[] chars = source;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0 && pos < limit) {
				char[] target = chars;
				int at = pos;
				while (true) {
					char c = target[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 76;
							break;
						case 1:
							key = 116;
							break;
						case 2:
							key = 28;
							break;
						case 3:
							key = 15;
							break;
						default:
							key = 117;
							break;
					}
					target[at] = (char) (c ^ key);
					pos++;
					if ((limit = limit) != 0) {
						break;
					}
					target = chars;
					at = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= pos) {
				String decoded = new String(chars).intern();
				int end = limit;
				defaultTitle = decoded;
				break;
			}
			state = 0;
		}
	}

	/**
	 * Slot array indexed by the index given to addButton; a null slot is empty.
	 */
	protected CommandAction[] buttons;

	// index
	protected int selectedIndex;
	/**
	 * Slot numbers; the getters check them against the array bounds and return null when out of
	 * range, so -1 selects no action.
	 */
	protected int defaultIndex;
	protected int actionIndex;

	/**
	 * Performs additional initializations for a new instance.
	 * 
	 * @see AbstractTitledPanel#onInit()
	 */
	@Override
	protected void onInit() {

		super.onInit();

		// Must exist before reset, which fills it and writes slot 1.
		buttons = new CommandAction[4];

		reset();

	}

	/**
	 * Drops every earlier action. Afterwards selectedIndex is -1 (nothing activated), and slot 1
	 * holds a new default-titled action.
	 */
	protected void reset() {
		int count = AbstractTitledPanel.counter2;

		Arrays.fill(buttons, null);

		selectedIndex = -1;
		defaultIndex = 1;
		actionIndex = 1;

		addButton(1, defaultTitle);

		if (DebugConfig.enabled != 0) {
			count++;
			AbstractTitledPanel.counter2 = count;
		}

	}

	public CommandAction addButton(int index, String title) {
		return addButton(index, title, null);
	}

	/**
	 * index must be 0 to 3, or the array store throws ArrayIndexOutOfBoundsException; any action
	 * already in that slot is replaced.
	 */
	public CommandAction addButton(int index, String title, String description) {
		buttons[index] = new ActionAdapter(this, title, description);
		return buttons[index];
	}

	/**
	 * Returns the buttons that are set, starting with the highest index.
	 */
	@Override
	public CommandAction[] getSubComponents() {
		int count = AbstractTitledPanel.counter2;

		ArrayList<CommandAction> subComponents = new ArrayList<CommandAction>();
		// Walks from slot 3 down to slot 0 and skips nulls; after reset alone the result is a
		// one-element array with the slot 1 action.
		for (int i = buttons.length - 1; i >= 0; i--) {
			if (count != 0) {
				return buttons;
			}
			if (buttons[i] != null) {
				subComponents.add(buttons[i]);
			}
		}

		return subComponents.toArray(new CommandAction[subComponents.size()]);

	}

	@Override
	public CommandAction getPrimarySubComponent() {
		return (defaultIndex >= 0 && defaultIndex < buttons.length)
				? buttons[defaultIndex]
				: null;
	}

	@Override
	public Action getAction() {
		return (actionIndex >= 0 && actionIndex < buttons.length)
				? buttons[actionIndex]
				: null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Handles the action of a button: stores its index and, if the
	 * button asks for it, hides the source component of the event.
	 * 
	 * @param button the source of the event
	 * @param event the event
	 */
	protected void onButtonAction(ActionAdapter button, ActionEvent event) {
		int count = AbstractTitledPanel.counter2;

		// Starts at -1, so an adapter found in no slot leaves selectedIndex at -1; the comparison
		// is by identity.
		selectedIndex = -1;
		// find index
		for (int i = 0; i < buttons.length; i++) {
			if (count != 0) {
				break;
			}
			if (button == buttons[i]) {
				selectedIndex = i;
			}
		}

		// hide from view
		if (button.hidesSource()) {
			// Runs after the index is stored, so selectedIndex is already set when the source is
			// hidden.
			ActionEventHandler.hideSourceComponent(event);
		}

	}

}
