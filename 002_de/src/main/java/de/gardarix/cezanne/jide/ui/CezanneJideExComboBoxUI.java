package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.gardarix.cezanne.ui.CezanneComboBoxUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * UI delegate for Jide's ExComboBox, based on CezanneComboBoxUI and using
 * Jide's popup, renderer, editor and focus listener.
 *
 * @see de.gardarix.cezanne.swing.CezanneComboBoxUI com.jidesoft.plaf.ExComboBoxUI com.jidesoft.plaf.basic.ExComboBoxEditor com.jidesoft.plaf.basic.ExComboBoxPopup
 * @see #getPopupPanel
 */
@ReflectionTarget @CodeGroup("cezanne-jide-grids")

public class CezanneJideExComboBoxUI

	extends CezanneComboBoxUI implements ExComboBoxUI {

	/**
	 * Part of the class name of the focus listeners removed from the editor.
	 *
	 * @see #configureEditor
	 */
	private static final String listenerMarker;

	// Decodes the marker string
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int ready;
		if (length <= 1) {
			ready = 0;
		} else {
			ready = 1;
		}
		while (true) {
			if (ready == 0) {
				char[] work = buffer;
				int at = pos;
				while (at < work.length) {
					char c = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 64;
							break;
						case 1:
							key = 79;
							break;
						case 2:
							key = 7;
							break;
						case 3:
							key = 100;
							break;
						default:
							key = 5;
							break;
					}
					work[at] = (char) (c ^ key);
					pos++;
					if (end != 0) {
						break;
					}
					work = buffer;
					at = end;
				}
				ready = 1;
				continue;
			}
			if (end <= pos) {
				String value = new String(buffer).intern();
				listenerMarker = value;
				break;
			}
			ready = 0;
		}
	}

	/**
	 * Create pluggable UI for the combo box (standard procedure).
	 *
	 * @param c {@link javax.swing.JComponent} passed in
	 * @return The plugged UI
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideExComboBoxUI();
	}

	@Override public ExComboBox getJComponent() {
		return (ExComboBox)super.getJComponent();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return Complex popup instance
	 */
	@Override protected ComboPopup createPopup() {
		return new ExComboBoxPopup(getJComponent());
	}

	/**
	 * Return Jide's renderer wrapping the super renderer.
	 *
	 * {@inheritDoc}
	 *
	 * @return Renderer to use
	 */
	@Override protected ListCellRenderer createRenderer() {
		return new ExComboBoxRenderer(super.createRenderer(), getJComponent());
	}

	@Override protected ComboBoxEditor createEditor() {
		return new ExComboBoxEditor(super.createEditor(), getJComponent());
	}

	/**
	 * Return associated popup panel.
	 *
	 * @return The popup panel of the popup
	 */
	public PopupPanel getPopupPanel() {
		return ((ExComboBoxPopup)popup).getPopupPanel();
	}

	/**
	 * Call super, then remove the editor's focus listeners whose class name
	 * contains the marker.
	 */
	@Override public void configureEditor() {

		super.configureEditor();

		for (FocusListener l: editor.getFocusListeners())
			if (l.getClass().getName().contains(listenerMarker))
				editor.removeFocusListener(l);

	}

	/**
	 * Wrap the super focus listener in Jide's combo box focus listener.
	 *
	 * @return New focus listener object (never null)
	 */
	@Override protected FocusListener createFocusListener() {
		return new ExComboBoxFocusListener(getJComponent(), super.createFocusListener());
	}

}
