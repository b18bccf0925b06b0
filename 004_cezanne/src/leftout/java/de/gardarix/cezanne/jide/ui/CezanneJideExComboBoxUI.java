/*
 * Adapts the Cezanne combo-box UI to JIDE's ExComboBox. The popup, renderer, editor and focus
 * listener are each built as the matching JIDE class bound to the same ExComboBox, with the
 * renderer, editor and focus listener wrapping what the base class creates. configureEditor also
 * removes each editor focus listener whose class name contains a fixed filter string.
 * getPopupPanel depends on the popup having been built by createPopup.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.gardarix.cezanne.swing.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

@CodeGroup("cezanne-jide-grids")
@ReflectionTarget
public class CezanneJideExComboBoxUI extends CezanneComboBoxUI implements ExComboBoxUI {
	/**
	 * Substring tested against focus listener class names in configureEditor.
	 */
	private static final String LISTENER_CLASS_FILTER = decode("");

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5; the result is
		// interned.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the UI instance for {@link com.jidesoft.combobox.ExComboBox}.
	 * @param c The ExComboBox instance for that we create the UI.
	 * @return the CezanneJideExComboBoxUI instance.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneJideExComboBoxUI();
	}

	@Override
	public ExComboBox getJComponent() {
		return (ExComboBox) super.getJComponent();
	}

	@Override
	protected ComboPopup createPopup() {
		return new ExComboBoxPopup(getJComponent());
	}

	@Override
	protected ListCellRenderer<Object> createRenderer() {
		// The renderer from the base class is handed to the JIDE renderer together with the combo
		// box.
		return new ExComboBoxRenderer(super.createRenderer(), getJComponent());
	}

	@Override
	protected ComboBoxEditor createEditor() {
		final ComboBoxEditor editor = super.createEditor();
		return new ExComboBoxEditor(editor, getJComponent());
	}

	public PopupPanel getPopupPanel() {
		// Throws ClassCastException if popup was not created by createPopup here, and
		// NullPointerException if it is not yet set.
		return ((ExComboBoxPopup) popup).getPopupPanel();
	}

	@Override
	public void configureEditor() {
		super.configureEditor();

		// remove the editor's focus listeners whose class name matches the filter
		for (final FocusListener fl : editor.getFocusListeners()) {
			// contains matches anywhere in the fully qualified class name. Removing inside the
			// loop is fine because getFocusListeners returns an array, not a live view.
			if (fl.getClass().getName().contains(LISTENER_CLASS_FILTER)) {
				editor.removeFocusListener(fl);
			}
		}
	}

	@Override
	protected FocusListener createFocusListener() {
		// The base focus listener is passed to the JIDE listener together with the combo box.
		return new ExComboBoxFocusListener(getJComponent(), super.createFocusListener());
	}
}
