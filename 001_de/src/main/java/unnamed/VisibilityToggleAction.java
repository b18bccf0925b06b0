/*
 * Shows or hides a host ItemPanel's extra panel to match the selected state of the button that
 * fired the action. It then repacks the enclosing window so that the window's size fits. The
 * action's name is computed once at class load.
 */
package unnamed;

import de.gardarix.DebugConfig;
import de.gardarix.SwingUtils;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public class VisibilityToggleAction extends AbstractAction {

	/**
	 * The panel whose extraPanel is read on each action, so a replaced extraPanel is picked up on
	 * the next action.
	 */
	final ItemPanel host;
    private static final String actionName;

	static {
		// Computes actionName before any constructor passes it to AbstractAction as the action's
		// name.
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
			if (state == 0) {
				char[] target = chars;
				int at = pos;
				while (true) {
					char c = target[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 85;
							break;
						case 1:
							key = 121;
							break;
						case 2:
							key = 71;
							break;
						case 3:
							key = 63;
							break;
						default:
							key = 124;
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
				actionName = decoded;
				break;
			}
			state = 0;
		}
	}

	public VisibilityToggleAction(ItemPanel host) {
		super(actionName);
		this.host = host;
	}

	/**
	 * The event source must be an AbstractButton; any other source fails the cast with a
	 * ClassCastException.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int count = ItemPanel.countingEnabled;
		boolean visible = false;

		// get event source
		visible = ((AbstractButton)e.getSource()).getModel().isSelected();

		// toggle extra panel visibility
		Container extra = host.extraPanel;
		extra.setVisible(visible);

		// adjust window size
		Window w = SwingUtils.getWindowOf(extra);
		// The window is null while the extra panel is not in a window; then only the visibility
		// changes.
		if (w != null) {
			w.pack();
		}

		if (DebugConfig.enabled != 0) {
			count++;
			ItemPanel.countingEnabled = count;
		}
	}

}
