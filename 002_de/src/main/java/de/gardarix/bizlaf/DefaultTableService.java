/*
 * Styles table cell renderers and editors. styleRenderComponent first works out whether the cell
 * is editable, selected and the lead cell. It then restyles combo boxes of the
 * isAbstractJideComboBox kind, strips icons from check boxes and radio buttons, and gives the
 * focused, selected, editable cell lookup colors from CezanneSunInternals. getCellRendererColor
 * and setCellRendererColor read and write a named Color field of DefaultTableCellRenderer through
 * reflection. styleEditComponent gives text editors and those combo boxes a framed border, and
 * gives check boxes a lookup background and border.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.cezanne.ui.CezanneTableUI;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.swing.table.CezanneTableService;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class DefaultTableService extends CezanneTableService {

	private static final long serialVersionUID = 1L;

	// encoded string constants, decoded once at class initialization
	private static final String[] TEXTS = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	/**
	 * Uses the same position-modulo-5 XOR scheme with a different set of keys.
	 */
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 24;
				break;
			case 1:
				chars[i] ^= 121;
				break;
			case 2:
				chars[i] ^= 49;
				break;
			case 3:
				chars[i] ^= 109;
				break;
			default:
				chars[i] ^= 49;
				break;
			}
		}
		return new String(chars).intern();
	}
	
	@Override
	public void styleRenderComponent(CezanneTableUI ui, Component component, int row, int col) {
		JComponent c = BorderConstants.asJComponent(component);
		if (c == null) {
			return;
		}
		
		final JTable table = ui.getJComponent();
		// View row and column indices are converted to model indices, because sorting or column
		// moves make them differ.
		boolean editable = table.getModel().isCellEditable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col));
		boolean selected = table.isCellSelected(row, col);
		boolean focused = ui.isLeadCell(row, col);
				
		// Jide combo boxes get the table's lookup border and background
		if (CezanneCoreJideUtil.isAbstractJideComboBox(c)) {
			//reset border unless focused
			if (!focused) {
				// The border is replaced only when the lookup finds one; a focused cell keeps its
				// current border.
				Border cb = CezanneSunInternals.get().getDefaultLookupBorder(table, ui, TEXTS[0], null);
				if (cb != null) {
					c.setBorder(cb);
				}
			}
			
			//reset background color on even rows
			if (!focused && !selected) {
				final Color bg = c.getBackground();
				// Only a background the application has not set (null or a UIResource) is
				// replaced, and only on even rows (0, 2, 4 and so on); odd rows keep their color.
				if ((bg == null || bg instanceof UIResource) && row % 2 == 0) {
					Color background = CezanneSunInternals.get().getDefaultLookupColor(table, ui, 
							TEXTS[3], null);
					if (background != null) {
						c.setBackground(background);
					}
				}
			}
		}
		
		if (c instanceof JCheckBox || c instanceof JRadioButton) {
			final AbstractButton button = (AbstractButton) c;
			LookAndFeel.installProperty(button, TEXTS[6], Boolean.TRUE);
			// Only these three icons are cleared; the other icon states of the button are left as
			// they are.
			button.setIcon(null);
			button.setSelectedIcon(null);
			button.setDisabledSelectedIcon(null);
		}
		
		// apply the lookup colors to the focused, selected and editable cell while keeping the colors stored in the renderer
		if (focused && selected && editable) {
			Color fg = c.getForeground();
			if (fg == null || fg instanceof UIResource) {
				Color fgColor = CezanneSunInternals.get().getDefaultLookupColor(table, ui, TEXTS[1], null);
				if (fgColor != null) {
					// The renderer field named by TEXTS[5] is read before setForeground and
					// written back after it, so any change setForeground makes to that field is
					// undone.
					Color rendererFg = getCellRendererColor(c, TEXTS[5]);
					c.setForeground(fgColor);
					setCellRendererColor(c, TEXTS[5], rendererFg);
				}
			}
			Color bg = c.getBackground();
			if (bg == null || bg instanceof UIResource) {
				Color bgColor = CezanneSunInternals.get().getDefaultLookupColor(table, ui, TEXTS[2], null);
				if (bgColor != null) {
					// The same read, set and restore sequence as for the foreground, applied to
					// the field named by TEXTS[4].
					Color rendererBg = getCellRendererColor(c, TEXTS[4]);
					c.setBackground(bgColor);
					setCellRendererColor(c, TEXTS[4], rendererBg);
				}	
			}			
		}
	}
	
	/**
	 * Returns null when the component is not a DefaultTableCellRenderer, when the field is
	 * missing, or on any exception, so a failure looks the same as a stored null.
	 */
	protected Color getCellRendererColor(JComponent component, String fieldName) {
		if (!(component instanceof DefaultTableCellRenderer)) {
			return null;
		}
		
		try {
			final DefaultTableCellRenderer instance = (DefaultTableCellRenderer) component;
			final Field field = DefaultTableCellRenderer.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			return (Color) field.get(instance);
		} catch (Exception e) {
			// fail silently
		}
		return null;
	}
	
	/**
	 * Does nothing for non-renderers, and any reflection failure is swallowed.
	 */
	protected void setCellRendererColor(JComponent component, String fieldName, Color color) {
		if (!(component instanceof DefaultTableCellRenderer)) {
			return;
		}
		
		try {
			final DefaultTableCellRenderer instance = (DefaultTableCellRenderer) component;
			final Field field = DefaultTableCellRenderer.class.getDeclaredField(fieldName);
			field.setAccessible(true);	
			field.set(instance, color);
		} catch (Exception e) {
			// fail silently
		}
	}
	
	@Override
	public void styleEditComponent(CezanneTableUI ui, Component component) {
		final JComponent c = BorderConstants.asJComponent(component);
		if (c == null) {
			return;
		}
		
		if (c instanceof JTextComponent) {
			c.setBorder(BorderConstants.altFramedBorder);		
			return;
		}

		if (c instanceof JCheckBox) {
			JCheckBox ch = (JCheckBox) c;
			// Both lookups use the check box and its own UI, not the table.
			c.setBackground(CezanneSunInternals.get().getDefaultLookupColor(c, ch.getUI(), TEXTS[2], null));
			c.setBorder(CezanneSunInternals.get().getDefaultLookupBorder(c, ch.getUI(), TEXTS[7], null));
			LookAndFeel.installProperty(ch, TEXTS[8], Boolean.TRUE);
			// Made non-focusable after styling, so the check box editor does not take keyboard
			// focus.
			ch.setFocusable(false);
			return;
		}
		
		if (CezanneCoreJideUtil.isAbstractJideComboBox(c)) {
			c.setBorder(BorderConstants.altFramedBorder);
			// The inner text field gets a border built from its own context, but only when its UI
			// is a CezanneTextFieldUI.
			final JTextField editor = CezanneUtil.findChildOfType(c, JTextField.class);
			if (editor != null) {
				final TextUI textUI = editor.getUI();
				if (textUI instanceof CezanneTextFieldUI) {
					final CezanneTextFieldUI fieldUI = (CezanneTextFieldUI) textUI;
					editor.setBorder(new CezanneBorder(fieldUI.getContext()));
				}
			}
		}
	}
}
