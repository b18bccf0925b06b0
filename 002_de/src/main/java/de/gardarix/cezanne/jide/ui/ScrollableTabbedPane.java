/*
 * Component that holds the scroll arrow buttons for one JideTabbedPane; its UI is always a
 * TabbedPaneScrollUI. The constructor stores the pane before calling updateUI so the delegate can
 * reach it during installation. refreshLayout asks the delegate to recompute this component's
 * bounds and place the arrows. As a UIResource, it is marked as part of the look and feel rather
 * than added by the application.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-common")
public class ScrollableTabbedPane extends JComponent implements UIResource {

	private static final long serialVersionUID = 1L;

	protected JideTabbedPane tabbedPane;

	public ScrollableTabbedPane(JideTabbedPane tp) {
		// Assigned before updateUI because installing the delegate may read the tabbed pane.
		tabbedPane = tp;
		setName(strings[0]);
		updateUI();
	}

	@Override
	public String getUIClassID() {
		// Returned from the string table; updateUI below installs the delegate directly rather
		// than looking it up by this ID.
		return strings[1];
	}

	private static final String strings[];

	static {
		// Two slots: slot 0 is the component name and slot 1 the UI class ID, filled the same way
		// as the other tables.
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
					ch ^= 0x6b;
					break;
				case 1:
					ch ^= 0x47;
					break;
				case 2:
					ch ^= 0x32;
					break;
				case 3:
					ch ^= 0x16;
					break;
				default:
					ch ^= 0x4;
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

	@Override
	public void updateUI() {
		// Always installs a fresh TabbedPaneScrollUI, so a look-and-feel change reinstalls the
		// same delegate type.
		setTabbedPaneUI(new TabbedPaneScrollUI());
	}

	public TabbedPaneScrollUI getTabbedPaneUI() {
		// The cast assumes the delegate was installed through setTabbedPaneUI.
		return (TabbedPaneScrollUI) ui;
	}

	public void setTabbedPaneUI(TabbedPaneScrollUI ui) {
		super.setUI(ui);
	}

	public JideTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public void refreshLayout() {
		getTabbedPaneUI().updateLayout();
	}
}
