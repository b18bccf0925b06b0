/*
 * Wraps the split pane UI's property handling around a Boolean field read and written reflectively
 * on the split pane class that CezanneCoreServoyUtil supplies. For each layout-affecting event
 * whose flag is explicitly false, the flag is set to true while the superclass handles the event
 * and is then reset. installUI logs a warning when the field cannot be found.
 */
package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.swing.CezanneSplitPaneUI;
import de.gardarix.cezanne.util.CezanneCoreServoyUtil;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

@CodeGroup("cezanne-servoy")
public class CezanneServoySplitPaneUI extends CezanneSplitPaneUI {
	
	protected final static ReflectiveField<Boolean> splitPaneFlag;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		if(!splitPaneFlag.exists()) {
			logger.warn(this, keys[1] + splitPaneFlag.getFieldName() + keys[0]);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		JSplitPane comp = getJComponent();

		// A null flag counts as suppressed, so the toggle runs only when the flag is explicitly
		// FALSE.
		boolean skip = affectsLayout(event) && !isSuppressed();
		
		if(skip) {
			splitPaneFlag.set(comp, Boolean.TRUE);
		}
		
		super.propertyChange(event);
		
		// Writing FALSE restores the prior value, since skip is true only when the flag read
		// FALSE.
		if(skip) {
			splitPaneFlag.set(comp, Boolean.FALSE);
		}
	}
	
	/**
	 * Reads the Servoy flag from the split pane; a flag that is not set
	 * counts as suppressed.
	 */
	protected boolean isSuppressed() {
		Boolean flag = splitPaneFlag.get(getJComponent());
		return flag == null ? true : flag;
	}
	
	private final static String[] keys;
	static {
		// string constants are stored XOR-masked
		String[] encoded = { "", "", "" };
		int[] mask = { 21, 40, 10, 10, 29 };
		keys = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
			}
			keys[index] = new String(chars).intern();
		}
		// Must run after the keys loop, because the field name is keys[2].
		splitPaneFlag = new ReflectiveField<>(CezanneCoreServoyUtil.getSplitPaneClass(), keys[2]);
	}
	
}
