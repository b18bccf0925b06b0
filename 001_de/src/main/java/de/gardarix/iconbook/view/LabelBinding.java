/*
 * Abstract binding that keeps a JLabel's text in a TextHolder state. applyEntry saves the rendered
 * label's current text into the state and then shows the text a subclass computes; applyTo writes
 * saved text back onto a given label. Both warn and return on components that are not labels, and
 * call setText only when the text differs. Both also read the static updating flag: applyEntry
 * bumps BasePanel.counter when the flag was set, and applyTo flips it while that counter is
 * nonzero.
 */
package de.gardarix.iconbook.view;

import de.gardarix.SwingUtils;

import java.awt.Component;

import javax.swing.JLabel;

import unnamed.AbstractFilter;
import unnamed.BindingState;
import unnamed.EditableCellInfo;
import unnamed.Log;

public abstract class LabelBinding extends AbstractFilter {
	
	@Override
	protected BindingState createEntry() {
		return new TextHolder();
	}

	@Override
	public void applyTo(Component component, BindingState b) {
		// Captured on entry, so later checks use the flag's value from before this call.
		boolean isUpdating = updating;
		TextHolder entry = (TextHolder) b;
		if (!(component instanceof JLabel)) {
			Log.warn(this, strings[0] + getCurrent());
			return;
		}
		JLabel label = (JLabel) component;
		if (!SwingUtils.equalsNullSafe(label.getText(), entry.text)) {
			label.setText(entry.text);
		}
		if (BasePanel.counter != 0) {
			updating = !isUpdating;
		}
	}

	@Override
	protected void applyEntry(BindingState b) {
		boolean isUpdating = updating;
		Component component = getCurrent().getRenderedComponent();
		TextHolder entry = (TextHolder) b;
		if (!(component instanceof JLabel)) {
			Log.warn(this, strings[1] + getCurrent());
			return;
		}
		JLabel label = (JLabel) component;
		// The text from before the update goes into the state, so applyTo can put it back later.
		entry.text = label.getText();
		String computedName = computeText();
		if (!SwingUtils.equalsNullSafe(entry.text, computedName)) {
			label.setText(computedName);
		}
		if (isUpdating) {
        BasePanel.counter++;
      }
	}

	/**
	 * Called once per applyEntry, after the label's old text has been saved.
	 */
	protected abstract String computeText();

	/** @return the rendering state of the current cell */
	protected EditableCellInfo getEntry() {
		return getCurrent();
	}

	public static boolean updating;

	private static final String strings[] = {"".intern(), "".intern()};
}
