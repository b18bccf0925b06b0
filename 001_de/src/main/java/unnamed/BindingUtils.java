/*
 * Binds Swing check boxes and lists to JGoodies value models and selection holders. Static setup
 * fills three shared values once per class load: a message text for null arguments, a
 * CommitOnFocusLoss helper and a Trigger that getTrigger hands out.
 */
package unnamed;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.JCheckBox;
import javax.swing.JList;

public class BindingUtils {

    /**
     * Message of the NullPointerException that bindList throws when it gets no SelectionInList.
     */
    private static final String nullMessage;

	private static final CommitOnFocusLoss helper;
	/**
	 * One Trigger for the whole class; every call to getTrigger returns this same instance.
	 */
	private static final Trigger nullTrigger;

	static {
		// Derives nullMessage from a character array and then creates the helper and trigger in
		// the same pass, so all three finals are set before any static method can run.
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
							key = 115;
							break;
						case 1:
							key = 106;
							break;
						case 2:
							key = 39;
							break;
						case 3:
							key = 59;
							break;
						default:
							key = 80;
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
				nullMessage = decoded;
				helper = new CommitOnFocusLoss(null);
				nullTrigger = new Trigger();
				break;
			}
			state = 0;
		}
	}

	/**
	 * Replaces the check box's button model with a ToggleButtonAdapter, so checking the box writes
	 * the value model and changes to the model update the box.
	 */
	public static void bindCheckBox(JCheckBox c, ValueModel model) {
		boolean enabled;

		// "freeze" original state
		enabled = c.getModel().isEnabled();
		// create and associate
		c.setModel(new ToggleButtonAdapter(model));

		// the new model does not keep the enabled state
		c.setEnabled(enabled);
	}

	/**
	 * A null SelectionInList fails here before the list is changed. Otherwise the list shows the
	 * SelectionInList's elements, and its single selection follows the SelectionInList's selection
	 * index holder.
	 */
	public static void bindList(JList list, SelectionInList listInList) {
		if (listInList == null) {
			throw new NullPointerException(nullMessage);
		}
		list.setModel(listInList);
		list.setSelectionModel(new SingleListSelectionAdapter(listInList
				.getSelectionIndexHolder()));
	}

	static Trigger getTrigger() {
		return nullTrigger;
	}

}
