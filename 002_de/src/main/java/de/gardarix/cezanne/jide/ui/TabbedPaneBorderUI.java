/*
 * Gives a JideTabbedPane a CezanneBorder built from this UI's style and sets the top
 * content-border inset to zero. The border is installed only when the pane has no border or one
 * from the look and feel. A change to the property named by borderPropertyName reinstalls it,
 * unless the pane already holds this UI's border.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.border.Border;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * A JideTabbedPane ui that makes use of a 
 * {@linkplain CezanneBorder Cezanne specific border}.
 * 
 */
@CodeGroup({"cezanne-jide-dock", "cezanne-jide-common"})
public class TabbedPaneBorderUI extends CezanneJideTabbedPaneAUI {
	// Created once per UI in the constructor. Identity comparison against it tells whether the
	// pane still carries this UI's border.
	protected Border border;
	
	private static final String borderPropertyName;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int limit = length;
		char[] buffer = chars;
		int decoded;
		if (length <= 1) {
			decoded = 0;
		} else {
			decoded = 1;
		}
		while (true) {
			if (decoded == 0) {
				char[] work = buffer;
				int offset = position;
				while (offset < work.length) {
					char ch = work[offset];
					int key;
					switch (position % 5) {
						case 0:
							key = 108;
							break;
						case 1:
							key = 62;
							break;
						case 2:
							key = 59;
							break;
						case 3:
							key = 89;
							break;
						default:
							key = 113;
							break;
					}
					work[offset] = (char) (ch ^ key);
					position++;
					if ((limit = limit) != 0) {
						break;
					}
					work = buffer;
					offset = limit;
				}
				decoded = 1;
				continue;
			}
			if ((limit = limit) <= position) {
				String value = new String(buffer).intern();
				int offset = limit;
				borderPropertyName = value;
				break;
			}
			decoded = 0;
		}
	}

	/**
	 * Creates this ui for a specific tabbed pane.
	 * @param container The tabbed pane.
	 */
	public TabbedPaneBorderUI(JideTabbedPane container) {
		super(container);

		border = new CezanneBorder(style);
	}
	
	@Override
	protected void applyStyleDefaults() {
		super.applyStyleDefaults();
		
		JideTabbedPane tabs = getJComponent();
		Insets contentInsets = tabs.getContentBorderInsets();
		// Only insets that come from the look and feel are changed. The returned object is copied,
		// not changed in place, and only top is zeroed; for example 2,2,2,2 becomes 0,2,2,2.
		if(contentInsets instanceof UIResource) {
			contentInsets = new InsetsUIResource(contentInsets.top, contentInsets.left, contentInsets.bottom, contentInsets.right);
			contentInsets.top = 0;

			tabs.setContentBorderInsets(contentInsets);
		}
	}
	
	@Override
	protected void installBorder(CezanneContext<JideTabbedPane> context, boolean cascade) {
		JideTabbedPane tabs = context.getComponent();

		Border currentBorder = tabs.getBorder();
		// A border set by application code is kept. The identity check also skips a redundant
		// setBorder with the same object.
		if(currentBorder != border && (currentBorder == null || currentBorder instanceof UIResource)) {
			tabs.setBorder(border);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		// Reinstalling still goes through the UIResource check in installBorder, so a border the
		// application set stays in place.
		if(borderPropertyName.equals(evt.getPropertyName())) {
			if(getJComponent().getBorder() != border) {
				installBorder(getContext(), true);
			}
		}
	}
}
